/*
 * Static helpers that check for and open other apps. Installation is tested through the package
 * manager. The two map methods build a search URI holding this app's label and send it to one
 * fixed map package.
 */
package com.stock.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.caltetor.stock.application.App;

/**
 * 打开其他应用：本应用、地图
 */
public class AppLauncher {

    /**
     * 包管理器里有该应用时视为已安装
     */
    public static boolean isAppDataExists(String packageName) {
        return isAppInstalled(App.getApp(), packageName);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for packages this app cannot see, so
            // those also count as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 以新任务启动该应用的入口界面；没有入口时什么也不做
     */
    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        // NEW_TASK lets a non-Activity context, such as the application, start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 在百度地图里搜索本应用的名称
     */
    public static void openBaiduMarker(Context context) {
        // Uri.encode escapes the label, so spaces or '&' in it cannot break the query string.
        String keyword = Uri.encode(getAppLabel(context));
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("baidumap://map/geocoder?src=" + context.getPackageName() + "&address=" + keyword));
        // setPackage pins the intent to that map app. When the app is missing, startActivity
        // throws ActivityNotFoundException, so check isAppInstalled first.
        intent.setPackage("com.baidu.BaiduMap");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 在高德地图里搜索本应用的名称
     */
    public static void openAmapViewMap(Context context) {
        String keyword = Uri.encode(getAppLabel(context));
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("androidamap://poi?sourceApplication=" + context.getPackageName() + "&keywords=" + keyword + "&dev=0"));
        intent.setPackage("com.autonavi.minimap");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static String getAppLabel(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
