/*
 * Thin static wrappers. Version and package lookups forward to AppUtils2, getSpKey builds a
 * per-version preference key, and registerLocalReceiver picks the receiver registration call by
 * API level.
 */
package com.stock.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 应用信息。包名和版本号取自 AppUtils2。
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        return AppUtils2.getVersionName(context);
    }

    /**
     * Gives the same result as getVersionName; both forward to the same call.
     */
    public static String getAppVersion(Context context) {
        return AppUtils2.getVersionName(context);
    }

    public static String getPackageName(Context context) {
        return AppUtils2.getPackageName(context);
    }

    public static String getAppPackageName(Context context) {
        return AppUtils2.getAppPackageName(context);
    }

    /**
     * 按当前版本区分的偏好键，例如版本 1.2.0 得 "key_update_1.2.0"，换了版本就是新键
     */
    public static String getSpKey(Context context) {
        return "key_update_" + getVersionName(context);
    }

    /**
     * 注册只收本应用广播的接收器，其他应用发来的同名广播不会送到。API 33 起用 RECEIVER_NOT_EXPORTED；
     * 更早的版本要求发送方持有清单里声明的 signature 权限，只有本应用（和系统）持有它
     */
    public static void registerLocalReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // The permission name is this package name plus a fixed suffix, e.g. a.b gives
            // a.b.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION. The null scheduler runs onReceive on
            // the main thread.
            context.registerReceiver(receiver, filter,
                    context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }
}
