/* Stand-in for SmartRefreshLayout 1.0.x's ClassicsFooter (com.scwang.smartrefresh.layout.footer, not
 * served in a version that fits): a line of text, with a spinner while loading, that says what a
 * pull will do. */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.internal.ClassicsView;

public class ClassicsFooter extends ClassicsView implements RefreshFooter {

    public ClassicsFooter(Context context) {
        super(context, "上拉加载更多", "释放立即加载", "正在加载...", "加载完成");
    }
}
