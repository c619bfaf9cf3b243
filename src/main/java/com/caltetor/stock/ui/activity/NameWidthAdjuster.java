/*
 * Runnable that sizes MyActivity2's name label. It estimates the text width as 22dp per character;
 * above 154dp it fixes the label at 147dp, otherwise the label wraps its content. Both branches
 * set a 20dp left margin.
 */
package com.caltetor.stock.ui.activity;

import android.widget.RelativeLayout;

import com.stock.util.DensityUtil;

class NameWidthAdjuster implements Runnable {
    final MyActivity2 activity;

    NameWidthAdjuster(MyActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.logDebug("w = " + activity.nameView.getWidth());
        // 名字过长时限制宽度，否则自适应
        if (activity.nameView.getText().length() * DensityUtil.dp2px(activity, 22)
                > DensityUtil.dp2px(activity, 154)) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) activity.nameView.getLayoutParams();
            param.width = DensityUtil.dp2px(activity, 147);
            param.leftMargin = DensityUtil.dp2px(activity, 20);
            activity.nameView.setLayoutParams(param);
        } else {
            // New params replace the old ones, so any RelativeLayout rules they carried are
            // dropped; only the margin is set again.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            param.leftMargin = DensityUtil.dp2px(activity, 20);
            activity.nameView.setLayoutParams(param);
        }

    }
}
