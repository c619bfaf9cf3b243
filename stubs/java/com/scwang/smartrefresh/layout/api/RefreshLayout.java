/* Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout (com.scwang.smartrefresh.layout.api, not
 * served in a version that fits): what the app's refresh listeners and set-up call on the layout. */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public interface RefreshLayout {

    RefreshLayout setEnableRefresh(boolean enable);

    RefreshLayout setEnableLoadmore(boolean enable);

    /** Loads more by itself when the content is scrolled to its end. */
    RefreshLayout setEnableAutoLoadmore(boolean enable);

    /** Lets the content be pulled past its ends and spring back even where nothing is triggered. */
    RefreshLayout setEnableOverScrollBounce(boolean enable);

    /** Pull distance, in pixels, that triggers a refresh. */
    RefreshLayout setHeaderHeightPx(int height);

    /** Pull distance, in pixels, that triggers a load. */
    RefreshLayout setFooterHeightPx(int height);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    RefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();

    boolean isRefreshing();

    boolean isLoading();
}
