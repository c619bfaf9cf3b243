/* Stand-in for the wristband SDK's BackgroundThreadManager (com.zeroner.blemidautumn.task, a BLE
 * device SDK that can't be had here): the queue of commands for the band. Each command is written
 * to the band when one is connected (and dropped otherwise); the commands the band got are kept,
 * in order (getWrittenData). */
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
        if (SuperBleSDK.getBle().writeData(data)) {
            synchronized (written) {
                written.add(data);
            }
        }
    }

    /** The commands the band got so far, oldest first. */
    public List<byte[]> getWrittenData() {
        synchronized (written) {
            return new ArrayList<>(written);
        }
    }
}
