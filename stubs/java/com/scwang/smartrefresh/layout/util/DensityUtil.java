/* Stand-in for SmartRefreshLayout 1.0.x's DensityUtil (com.scwang.smartrefresh.layout.util, not
 * served in a version that fits). */
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {

    /** dp to pixels on the device's screen, rounded. */
    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
