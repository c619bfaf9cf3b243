/* Stand-in for UMeng's UMConfigure (com.umeng.commonsdk, an analytics service that can't be had
 * here): keeps the app key, channel and device type it is given and the log switch; nothing is
 * sent anywhere. */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean logEnabled;
    private static String appKey;
    private static String channel;
    private static int deviceType;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String appkey, String channelName, int type, String pushSecret) {
        appKey = appkey;
        channel = channelName;
        deviceType = type;
        if (logEnabled) {
            Log.i("UMConfigure", "init " + appkey + " channel " + channelName);
        }
    }
}
