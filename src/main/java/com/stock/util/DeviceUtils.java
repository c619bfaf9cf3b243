/*
 * Static readers of device and platform facts: Build fields, SDK level, locales, memory from
 * ActivityManager, and storage space for volume paths found by reflection on StorageManager.
 * getStorageSpaceInfo calls getVolumePath to pick a path by STORAGE_PRIMARY or STORAGE_SECONDARY,
 * then sizes it with StatFs and formats free and total bytes as text. Most methods just return a
 * Build constant; the memory and storage ones query system services on each call and keep no
 * state.
 */
package com.stock.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Locale;

public class DeviceUtils {
    private static final String LOG_TAG = "i";

    @RequiresPermission("android.permission.READ_PHONE_STATE")
	public static String getDeviceId2(Context mContext) {
		try {
			// Any exception from the telephony call, including a SecurityException when
			// READ_PHONE_STATE is not granted, becomes an empty string.
			return ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e1) {
			return "";
		}
	}

    /**
     * 获取厂商名称
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 取手机产品
     */
    public static String getProduct() {
        return Build.PRODUCT;
    }

    /**
     * 获取品牌信息
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 获取机型
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 取手机主板名称
     */
    public static String getBoard() {
        return Build.BOARD;
    }

    /**
     * 获取设备名称
     */
    public static String getDevice() {
        return Build.DEVICE;
    }

    /**
     * 获取设备指纹
     */
    public static String getFingerprint() {
        return Build.FINGERPRINT;
    }

    /**
     * 取硬件名称
     */
    public static String getHardware() {
        return Build.HARDWARE;
    }

    /**
     * 取运算主机名
     */
    public static String getHost() {
        return Build.HOST;
    }

    /**
     * 取显示版本号
     */
    public static String getDisplay() {
        return Build.DISPLAY;
    }

    /**
     * 取构建 ID
     */
    public static String getBuildId() {
        return Build.ID;
    }

    /**
     * 取用户名
     */
    public static String getUser() {
        return Build.USER;
    }

    /**
     * 取序列号
     */
    public static String getSerial() {
        return Build.SERIAL;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 取系统版本
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 取系统安全更新补丁版本
     */
    public static String getSecurityPatch() {
        // SECURITY_PATCH exists only from API 23 (M); older devices get an empty string.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Build.VERSION.SECURITY_PATCH : "";
    }

    public static long getBuildTime() {
        // Build time in milliseconds since the epoch.
        return Build.TIME;
    }

    public static String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }

    public static String getAvailableLocales() {
        Locale[] list = Locale.getAvailableLocales();
        // Arrays.toString joins every locale's toString into one bracketed, comma-separated
        // string, such as "[en, en_US, fr_FR]".
        return Arrays.toString(list);
    }

    /**
     * 判断外存是否存在并且有效
     * Environment.getExternalStorage*()都为外存的根目录
     */
    public static boolean isExternalStorageMounted() {
        // Only the state of the primary external storage is checked.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    /**
     * 获取内存信息，返回一个long型数组
     * 这里规定下标0存储的是可用内存
     * 下标1代表总内存
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static long[] getMemoryInfo(Context context) {
        long[] mem_info = new long[2];
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();

        // Both values filled here are in bytes; totalMem was added in API 16, which the @TargetApi
        // marks.
        activityManager.getMemoryInfo(info);
        //总内存
        long mTotalMem = info.totalMem;
        //可用内存
        long availMem = info.availMem;
        mem_info[0] = availMem;
        mem_info[1] = mTotalMem;
        return mem_info;
    }


    /**
     * 获取存储空间信息
     * 为了区分外置 SD 卡和内置 SD 卡
     * 通过反射获取 StorageManager 中的方法.
     *
     * @param storageType = 0: 获取内置 SD 卡路径;  storageType = 1: 获取外置 SD 卡路径
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static String getStorageSpaceInfo(Context context, int storageType) {
        String appDir = null;
        String path = getVolumePath(context, storageType);

        /**
         * 先判断外部存储是否挂载且路径有效
         */
        if (isExternalStorageMounted() && !TextUtils.isEmpty(path) && path != null) {
            File fileDir = new File(path);
            StatFs fsInfo = new StatFs(fileDir.getPath());

            // The Long StatFs getters need API 18, matching the @TargetApi; bytes are block size
            // times block count, e.g. 4096 × 1,000,000 blocks = 4,096,000,000 bytes, which
            // formatFileSize turns into readable text.
            long blockSizeLong = fsInfo.getBlockSizeLong();
            long blockCountLong = fsInfo.getBlockCountLong();
            long availableBlocksLong = fsInfo.getAvailableBlocksLong();

            appDir = "可用/总共：" + Formatter.formatFileSize(context, blockSizeLong * availableBlocksLong) + "/" + Formatter.formatFileSize(context, blockSizeLong * blockCountLong);
        } else {
            appDir = "无外置SD卡";
        }

        return appDir;
    }

    /**
     * 通过反射调用获取内置存储和外置sd卡根路径
     *
     * @param mContext 上下文
     */
    public static String getVolumePath(Context mContext, int storageType) {
        //1:外置sd卡 0：内置sd卡
        StorageManager mStorageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        try {
            // getVolumePaths is hidden from the public SDK, so it is looked up by reflection; any
            // failure lands in the catch and null is returned.
            Method getVolumePathsMethod = mStorageManager.getClass().getDeclaredMethod("getVolumePaths");
            //路径
            String[] paths = (String[]) getVolumePathsMethod.invoke(mStorageManager);
            // Index 0 is read without a length check, so an empty array throws and is caught;
            // index 1 is read only when a second volume exists, otherwise the switch breaks; any
            // other storageType also returns null.
            switch (storageType) {
                case STORAGE_PRIMARY:
                    return paths[storageType];
                case STORAGE_SECONDARY:
                    if (paths.length > 1)
                        return paths[storageType];

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 0：内置sd卡
     */
    public static final int STORAGE_PRIMARY = 0;
    /**
     * 1：外置sd卡
     */
    public static final int STORAGE_SECONDARY = 1;


    /**
     * 获取总内存
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static long getTotalMemory(Context context) {
        ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        mgr.getMemoryInfo(outInfo);
        // Same MemoryInfo query as getMemoryInfo, returning only totalMem in bytes.
        return outInfo.totalMem;
    }

    /**
     * 获取可用内存
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        mgr.getMemoryInfo(outInfo);
        // availMem has existed since API 1, so unlike getTotalMemory this needs no @TargetApi.
        return outInfo.availMem;
    }
}
