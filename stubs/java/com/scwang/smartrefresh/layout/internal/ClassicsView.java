/* Part of the stand-in for SmartRefreshLayout 1.0.x (not served in a version that fits): what
 * ClassicsHeader and ClassicsFooter share, a line of text, with a spinner while working, that says what a
 * pull will do. */
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * Shows only a spinner and a line of text: unlike the library's ClassicsHeader and ClassicsFooter,
 * this stub draws no arrow and no last-update time.
 */
public class ClassicsView extends LinearLayout {

    private final String pullText;
    private final String releaseText;
    private final String workingText;
    private final String finishText;
    private final TextView titleText;
    private final ProgressBar progressBar;
    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

    protected ClassicsView(Context context, String pullText, String releaseText, String workingText, String finishText) {
        super(context);
        this.pullText = pullText;
        this.releaseText = releaseText;
        this.workingText = workingText;
        this.finishText = finishText;
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        int size = DensityUtil.dp2px(20);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        LayoutParams progressParams = new LayoutParams(size, size);
        progressParams.rightMargin = DensityUtil.dp2px(8);
        addView(progressBar, progressParams);
        titleText = new TextView(context);
        titleText.setTextSize(14);
        titleText.setText(pullText);
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ClassicsView setSpinnerStyle(SpinnerStyle style) {
        spinnerStyle = style;
        return this;
    }

    /** Background colour, from a colour resource. */
    public ClassicsView setPrimaryColorId(int colorId) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorId));
        return this;
    }

    /** Text colour, from a colour resource. */
    public ClassicsView setAccentColorId(int colorId) {
        titleText.setTextColor(ContextCompat.getColor(getContext(), colorId));
        return this;
    }

    public View getView() {
        return this;
    }

    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    public void onPulling(float percent) {
        progressBar.setVisibility(GONE);
        titleText.setText(percent >= 1f ? releaseText : pullText);
    }

    public void onStartAnimator(RefreshLayout layout) {
        progressBar.setVisibility(VISIBLE);
        titleText.setText(workingText);
    }

    public void onFinish(RefreshLayout layout) {
        progressBar.setVisibility(GONE);
        titleText.setText(finishText);
    }
}
