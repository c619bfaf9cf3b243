/* Stand-in for SmartRefreshLayout 1.0.x's RefreshHeader (com.scwang.smartrefresh.layout.api, not
 * served in a version that fits): the view that SmartRefreshLayout shows above its content. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {

    View getView();

    SpinnerStyle getSpinnerStyle();

    /** The content is pulled; percent is the pull distance over the trigger distance. */
    void onPulling(float percent);

    /** The refresh has started. */
    void onStartAnimator(RefreshLayout layout);

    /** The refresh has finished. */
    void onFinish(RefreshLayout layout);
}
