/*
 * Tells vendor systems apart by build fields and system properties. MIUI and EMUI are detected by
 * whether a vendor property has a value, Huawei also by manufacturer, Meizu by the display string,
 * and 360 by the manufacturer name. Each check is independent and reads fresh on every call.
 */
package com.stock.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 判断厂商系统，用于悬浮窗等需要按厂商处理的地方
 */
public class RomUtils {

    public static boolean isMiuiRom() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isHuaweiRom() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"))
                || "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMeizuRom() {
        String display = Build.DISPLAY;
        return display != null && display.toLowerCase().contains("flyme");
    }

    public static boolean is360Rom() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer != null && (manufacturer.toUpperCase().contains("QIKU")
                || manufacturer.contains("360"));
    }

    /**
     * 读系统属性；读不到时为 null
     */
    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection. Any
            // failure gives null, which the callers treat like an empty value.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
