/*
 * Reads Settings.Secure.ANDROID_ID through the content resolver and turns a null result into an
 * empty string.
 */
package com.stock.util;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备标识
 */
public class DeviceUtils2 {

    /**
     * Android ID；取不到时为空串
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }
}
