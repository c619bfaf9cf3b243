/*
 * Reads display sizes from the context's resources and brightness from system settings. Nothing is
 * cached, so each call reflects the current configuration, such as the width after rotation.
 */
package com.stock.util;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    /**
     * 屏幕宽度，单位 px
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * 屏幕高度，单位 px，不含虚拟按键栏
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * 状态栏高度，单位 px；系统没有给出时为 0
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the bar height by name among the framework's dimen resources; an id of 0 means
        // it was not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 系统亮度设置，0 到 1；读不到时为 1
     */
    public static float getSystemBrightness(Context context) {
        // The setting is stored as 0 to 255, so 128 gives about 0.502; a missing setting defaults
        // to 255 and thus 1.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255.0f;
    }
}
