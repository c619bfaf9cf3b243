/*
 * RecyclerView that turns off nested scrolling in every constructor, so a surrounding scroll
 * container takes over the scroll and fling.
 */
package com.caltetor.stock.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 放在 ScrollView 里的 RecyclerView：不自己滚动，由外层滚动。
 */
public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context) {
        super(context);
        setNestedScrollingEnabled(false);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNestedScrollingEnabled(false);
    }
}
