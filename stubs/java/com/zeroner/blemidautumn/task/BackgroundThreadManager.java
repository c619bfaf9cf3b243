/* Stand-in for the wristband SDK's BackgroundThreadManager (com.zeroner.blemidautumn.task, a BLE
 * device SDK that can't be had here): the queue of commands for the band. Every command is
 * recorded, in order (getWrittenData), and written to the band when one is connected. */
package com.zeroner.blemidautumn.task;

import android.content.Context;

import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;

import java.util.ArrayList;
import java.util.List;

public class BackgroundThreadManager {

    private static final BackgroundThreadManager instance = new BackgroundThreadManager();

    private final List<byte[]> written = new ArrayList<>();

    public static BackgroundThreadManager getInstance() {
        return instance;
    }

    public void addWriteData(Context context, byte[] data) {
        synchronized (written) {
            written.add(data);
        }
        SuperBleSDK.getBle().writeData(data);
    }

    /** The commands added so far, oldest first. */
    public List<byte[]> getWrittenData() {
        synchronized (written) {
            return new ArrayList<>(written);
        }
    }
}
