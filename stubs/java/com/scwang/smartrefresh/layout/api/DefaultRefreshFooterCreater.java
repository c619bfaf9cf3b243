/* Stand-in for SmartRefreshLayout 1.0.x's DefaultRefreshFooterCreater (com.scwang.smartrefresh.layout.api,
 * not served in a version that fits): makes the footer of each layout that has none of its own. */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreater {

    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
