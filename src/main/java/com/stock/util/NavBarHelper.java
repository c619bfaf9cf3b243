/*
 * Resizes an activity's content view so its height follows the visible window frame, adding room
 * when a navigation bar view is present, and also offers static screen and navigation-bar queries.
 * attach stores the context in a static field and registers a global layout listener. On every
 * layout pass, adjustHeight asks getVisibleHeight, which combines getWindowVisibleDisplayFrame
 * with hasNavBarView and isFullScreenDevice. The context passed to attach must be an Activity,
 * because getVisibleHeight casts it. The other static helpers (getBrand, getNavBarHeight,
 * getRealScreenSize, hasNavBar, hasNavBarConfig) are not called on the resize path.
 */
package com.stock.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class NavBarHelper {
    /**
     * Height last applied. It starts at 0, so the first layout pass always writes a height.
     */
    private int lastHeight;
    private View rootView;
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Static, so a later attach call replaces the context used by every earlier instance.
     */
    private static Context appContext;

    public static void attach(Context context, View contentView) {
        appContext = context;
        // The instance is not stored anywhere; the listener registered in the constructor keeps it
        // reachable.
        new NavBarHelper(contentView);
    }

    private NavBarHelper(View contentView) {
        rootView = contentView;
        rootView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        adjustHeight();
                    }
                });
        // Captured once in the constructor, so the view must already have layout params here,
        // since adjustHeight writes to this object.
        layoutParams = rootView.getLayoutParams();
    }

    //调整根布局大小
    private void adjustHeight() {
        int currHeight = getVisibleHeight();
        // Only a change is applied, because requestLayout starts another layout pass; without this
        // check, each pass would request yet another layout.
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
        // Casts the static context, so attach must have been given an Activity.
        boolean navBar = hasNavBarView((Activity) appContext);
        boolean fullScreen = isFullScreenDevice(appContext);
        // Both branches give the same value: the frame bottom plus 44dp converted by DensityUtil
        // when the navigation bar view exists, else the frame bottom alone. For example, a bottom
        // of 1800 with the bar gives 1800 plus the converted 44dp.
        if (fullScreen) {
            //全面屏
            if (navBar) {//全面屏状态。包含虚拟按键栏
                return r.bottom + DensityUtil.dipToPx(appContext, 44.0F);
            } else {
                return r.bottom;
            }
        } else {
            if (navBar) {//包含虚拟按键栏
                return r.bottom + DensityUtil.dipToPx(appContext, 44.0F);
            } else {
                return r.bottom;
            }
        }
    }

    private static final String NAV_BAR_RES_NAME = "navigationBarBackground";

    /**
     * Looks through the decor view's direct children for one whose resource entry name is
     * navigationBarBackground. Children without an id are skipped before the name lookup.
     */
    public static boolean hasNavBarView(@NonNull Activity activity) {
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView();
        if (content != null) {
            int childCount = content.getChildCount();
            for (int i = 0; i < childCount; i++) {
                content.getChildAt(i).getContext().getPackageName();
                if (content.getChildAt(i).getId() != View.NO_ID && NAV_BAR_RES_NAME.equals(activity.getResources().getResourceEntryName(content.getChildAt(i).getId()))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static volatile boolean navBarChecked = false;
    private static volatile boolean navBarResult = false;

    // 屏幕长宽比不小于1.97时视为全面屏，结果只计算一次
    public static boolean isFullScreenDevice(Context context) {
        // The first call fixes the result for the whole process; later calls return it even when
        // passed another context.
        if (navBarChecked) {
            return navBarResult;
        }
        navBarChecked = true;
        navBarResult = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            navBarResult = false;
            return false;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            float width, height;
            // Orders the sides so that height is the longer one, which makes the ratio independent
            // of orientation.
            if (point.x < point.y) {
                width = point.x;
                height = point.y;
            } else {
                width = point.y;
                height = point.x;
            }
            // For example, 1080x2160 gives a ratio of 2.0 and counts as full screen, while
            // 1080x1920 gives about 1.78 and does not.
            if (height / width >= 1.97f) {
                navBarResult = true;
            } else {
                navBarResult = false;
            }
        } else {
            navBarResult = false;
        }
        return navBarResult;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static int getNavBarHeight(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // A nonzero force_fsg_nav_bar global setting makes the method report 0 without
            // measuring anything.
            if (Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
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
        // Real height minus the app's usable height; for example, 2340 real and 2160 usable give
        // 180.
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
            // On API 14 to 16, the raw size methods are invoked by reflection. Any failure is
            // swallowed, and the getMetrics values stay.
            try {
                screenWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                screenHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception ignored) {
            }
        }
        // includes window decorations (statusbar bar/menu bar)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // On API 17 and later, getRealSize replaces the values; if reflection fails, the
            // earlier values are kept.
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
        // The context must be an Activity. Below API 17, realDisplayMetrics stays zeroed, both
        // differences are negative, and the result is false.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display d = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            d.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    //检查系统配置是否显示虚拟按键栏
    public static boolean hasNavBarConfig(Context context) {
        Resources resources = context.getResources();
        // Starts from the framework bool config_showNavigationBar when that resource exists, and
        // from false otherwise.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNav = false;
        if (id > 0) {
            hasNav = resources.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // The qemu.hw.mainkeys property overrides the resource value: 1 means no bar and 0
            // means a bar. Any other value, or a reflection failure, keeps the resource value.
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
