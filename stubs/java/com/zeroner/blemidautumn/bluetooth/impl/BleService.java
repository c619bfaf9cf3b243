/* Stand-in for the wristband SDK's BleService (com.zeroner.blemidautumn.bluetooth.impl, a BLE
 * device SDK that can't be had here): the bound service that hands out the SDK's IBle. */
package com.zeroner.blemidautumn.bluetooth.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zeroner.blemidautumn.bluetooth.IBle;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;

public class BleService extends Service {

    private final LocalBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public IBle getBle() {
        return SuperBleSDK.getBle();
    }
}
