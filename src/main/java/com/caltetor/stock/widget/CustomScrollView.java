/*
 * ScrollView that reports each change of its vertical scroll offset to one optional listener.
 * onScrollChanged first does the ScrollView's own handling, then passes the new top offset t to
 * OnScrollListener.onScroll.
 */
package com.caltetor.stock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 能告诉外面滚动位置的 ScrollView，用于标题栏随滚动渐变。
 */
public class CustomScrollView extends ScrollView {

    public interface OnScrollListener {
        /**
         * @param scrollY 当前纵向滚动距离，单位 px
         */
        void onScroll(int scrollY);
    }

    private OnScrollListener onScrollListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any previous listener; null stops the reports.
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void scrollToPosition(int x, int y) {
        // Moves at once without animation, and like any other scroll it triggers onScrollChanged
        // and so the listener.
        scrollTo(x, y);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
    }
}
