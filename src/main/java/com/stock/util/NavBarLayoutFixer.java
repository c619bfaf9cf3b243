/*
 * Keeps an activity's content view height equal to the visible window frame, measured in one of
 * two ways depending on whether a navigation bar is detected, and also carries static screen-size
 * and navigation-bar queries. attach saves the context statically and registers a global layout
 * listener. Each layout pass then runs adjustHeight, which uses getVisibleHeight and hasNavBar.
 * The context given to attach must be an Activity, because hasNavBar casts it.
 */
package com.stock.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class NavBarLayoutFixer {
    /**
     * Starts at 0, so the first pass always applies a height.
     */
    private int lastHeight;
    private View rootView;
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Shared by all instances, and each attach call overwrites it.
     */
    private static Context appContext;

    public static void attach(Context context, View contentView) {
        appContext = context;
        new NavBarLayoutFixer(contentView);
    }

    private NavBarLayoutFixer(View contentView) {
        rootView = contentView;
        rootView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        adjustHeight();
                    }
                });
        // The view must have layout params at this point, because adjustHeight assigns their
        // height.
        layoutParams = rootView.getLayoutParams();
    }

    //调整根布局大小
    private void adjustHeight() {
        int currHeight = getVisibleHeight();
        // Skipping unchanged heights stops requestLayout from re-triggering the listener with the
        // same value on every pass.
        if (currHeight != lastHeight) {
            layoutParams.height = currHeight;
            rootView.requestLayout();
            lastHeight = currHeight;
        }
    }

    //获取根布局当前显示的大小
    private int getVisibleHeight() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // With a nav bar the frame bottom is used, otherwise the frame height. For example, top 72
        // and bottom 2000 give 2000 with a bar and 1928 without.
        if (hasNavBar(appContext)) {
            return r.bottom;
        } else {
            return r.bottom - r.top;
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static int getNavBarHeight(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // A nonzero force_fsg_nav_bar setting returns 0. Otherwise the result is the real
            // screen height minus the usable height, as in NavBarHelper.getNavBarHeight.
            if (android.provider.Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
                return 0;
            }
        }
        //其实不管有没有导航键，这个都可以工作啦～～～～
        int useNavBarHeight = 0;
        int useDisplayHeight = 0;
        int useRealDisplayHeight = 0;
        int[] realScreenSize = getRealScreenSize(context);
        useRealDisplayHeight = realScreenSize[1];
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        useDisplayHeight = displayMetrics.heightPixels;
        useNavBarHeight = useRealDisplayHeight - useDisplayHeight;
        return useNavBarHeight;

    }

    /**
     * 这个获得的是全部的屏幕的大小x[0]是宽度，x[1]是高度, 如果设备是虚拟键值的那么获得的大小仍然是包含虚拟键值的大小
     *
     * @param context
     * @return
     */
    public static int[] getRealScreenSize(Context context) {
        int[] size = new int[2];
        int screenWidth = 0;
        int screenHeight = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // includes window decorations (statusbar bar/menu bar)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                screenWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                screenHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception ignored) {
            }
        }
        // includes window decorations (statusbar bar/menu bar)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                screenWidth = realSize.x;
                screenHeight = realSize.y;
            } catch (Exception ignored) {
            }
        }
        size[0] = screenWidth;
        size[1] = screenHeight;
        return size;
    }

    /**
     * 检查是否存在虚拟按键栏
     *
     * @param context
     * @return
     */
    public static boolean hasNavBar(Context context) {
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display d = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        // Before API 17, the real metrics remain zero, so the comparison below yields false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            d.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        // A positive difference in either width or height counts as a bar.
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    //检查系统配置是否显示虚拟按键栏
    public static boolean hasNavBarConfig(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNav = false;
        if (id > 0) {
            hasNav = resources.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // A qemu.hw.mainkeys value of 1 forces false and 0 forces true. Otherwise the
            // config_showNavigationBar resource value stands, and reflection errors are ignored.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNav = false;
            } else if ("0".equals(navBarOverride)) {
                hasNav = true;
            }
        } catch (Exception e) {
        }
        return hasNav;
    }


}
