/* Stand-in for MediaTek's WearableManager (com.mediatek.wearable, a wearable-device SDK that can't
 * be had here): keeps the settings init() is given; no device is ever connected. */
package com.mediatek.wearable;

import android.content.Context;

public class WearableManager {

    private static final WearableManager instance = new WearableManager();

    private boolean initialized;
    private boolean autoConnect;
    private String deviceAddress;
    private int configResId;

    public static WearableManager getInstance() {
        return instance;
    }

    public synchronized boolean init(boolean autoConnect, Context context, String deviceAddress, int configResId) {
        this.initialized = true;
        this.autoConnect = autoConnect;
        this.deviceAddress = deviceAddress;
        this.configResId = configResId;
        return true;
    }
}
