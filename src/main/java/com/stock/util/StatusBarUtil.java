/*
 * Sets the status bar color, lays content under the bar, and tints the bar's icons, all through
 * Window flags and decor view system UI flags. setColor colors the bar and keeps content below it.
 * setTranslucent, and the setStatusBarColor overload that takes a view, let content run under the
 * bar and size a placeholder view to the bar's height. setDarkMode switches the icon tint on API
 * 23 and up; most other public methods forward to these under other names.
 */
package com.stock.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色与字体颜色。API 21 以下不做任何改变。
 */
public class StatusBarUtil {

    /**
     * 设置状态栏颜色，内容不延伸到状态栏下面
     */
    public static void setColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The bar color set below only shows when the translucent flag is off and the window draws
        // the system bar backgrounds itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * 设置状态栏颜色，再盖一层黑色，alpha 为 0 到 255，0 时就是原色
     */
    public static void setColor(Activity activity, int color, int alpha) {
        // With alpha 0 the color passes unchanged in its RGB. Any alpha in the color itself is
        // dropped, because calculateColor returns an opaque color.
        setColor(activity, calculateColor(color, alpha));
    }

    public static void setColorWithAlpha(Activity activity, int color, int alpha) {
        setColor(activity, color, alpha);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        setColor(activity, color);
    }

    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        setColor(activity, color, alpha);
    }

    /**
     * 沉浸式：内容延伸到状态栏下面，状态栏为 color；statusView 不为 null 时把它撑到状态栏的高度并涂成 color
     */
    public static void setStatusBarColor(Activity activity, int color, View statusView) {
        // Order matters: setTranslucent makes the bar transparent, and the line below then
        // replaces that with the color.
        setTranslucent(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
        if (statusView != null) {
            ViewGroup.LayoutParams params = statusView.getLayoutParams();
            if (params != null) {
                // The view gets the bar's height, so content laid out under the bar starts below
                // it. A view with no layout params keeps its height and only gets the color.
                params.height = ScreenUtils.getStatusBarHeight(activity);
                statusView.setLayoutParams(params);
            }
            statusView.setBackgroundColor(color);
        }
    }

    /**
     * 沉浸式状态栏，颜色为 color
     */
    public static void setStatusBar(Activity activity, int color) {
        setStatusBarColor(activity, color, null);
    }

    public static void setStatusBarMode(Activity activity, int color) {
        setStatusBarColor(activity, color, null);
    }

    /**
     * darkFont 为 true 时状态栏文字和图标为深色（API 23 起）
     */
    public static void setStatusBarMode(Activity activity, boolean darkFont) {
        setDarkMode(activity, darkFont);
    }

    public static void setStatusBarDarkMode(Activity activity, boolean darkFont) {
        setDarkMode(activity, darkFont);
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        // Passes light straight through, so true gives dark icons.
        setDarkMode(activity, light);
    }

    public static void setDarkMode(Activity activity, boolean darkFont) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // Changes only the light-status-bar bit and keeps flags set elsewhere, such as the layout
        // flags from setTranslucent.
        int flags = decorView.getSystemUiVisibility();
        if (darkFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * 透明状态栏，内容延伸到状态栏下面
     */
    public static void setTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps the
        // insets the same when bars show or hide.
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(flags);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 把 color 按 alpha 压暗，例如 alpha 为 255 时得黑色
     */
    private static int calculateColor(int color, int alpha) {
        // a is the share of each channel kept, and adding 0.5 rounds to nearest. For example,
        // 0xFF8040 with alpha 51 gives a = 0.8 and channels 204, 102 and 51, which is 0xCC6633.
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        // The alpha byte is forced to 0xff, so the result is always opaque.
        return 0xff << 24 | red << 16 | green << 8 | blue;
    }
}
