/* Stand-in for SmartRefreshLayout 1.0.x's RefreshFooter (com.scwang.smartrefresh.layout.api, not
 * served in a version that fits): the view that SmartRefreshLayout shows below its content. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshFooter {

    View getView();

    SpinnerStyle getSpinnerStyle();

    /** The content is pulled up; percent is the pull distance over the trigger distance. */
    void onPulling(float percent);

    /** The load has started. */
    void onStartAnimator(RefreshLayout layout);

    /** The load has finished. */
    void onFinish(RefreshLayout layout);
}
