package com.stock.util;

import android.content.Context;

/**
 * dp 与 px 的换算。四个名字是同一个换算，调用处用了不同的名字。
 */
public class DensityUtil {

    /**
     * dp 转 px，四舍五入，例如 density 为 3 时 10dp 得 30px。
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int dipToPx(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }
}
