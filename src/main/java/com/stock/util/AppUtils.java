package com.stock.util;

import android.content.Context;

/**
 * 应用信息。包名和版本号取自 AppUtils2。
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        return AppUtils2.getVersionName(context);
    }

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
}
