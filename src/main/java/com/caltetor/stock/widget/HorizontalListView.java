/*
 * GridView laid out as one row of fixed-width columns, with its width set to match the column
 * count so that a surrounding horizontal scroller can scroll it.
 */
package com.caltetor.stock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

import com.stock.util.ScreenUtils;

/**
 * 放在 HorizontalScrollView 里的单行标签栏：一个只有一行的 GridView，每列宽为屏幕宽的四分之一，
 * 总宽随列数变化，由外层横向滚动。
 */
public class HorizontalListView extends GridView {

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置列数，例如 1080px 宽的屏幕 6 列时总宽 1620px
     */
    public void setColumnCount(int count) {
        int columnWidth = ScreenUtils.getScreenWidth(getContext()) / 4;
        setNumColumns(count);
        setColumnWidth(columnWidth);
        // NO_STRETCH keeps every column at exactly a quarter of the screen width instead of
        // spreading the columns out.
        setStretchMode(NO_STRETCH);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Without layout params, for example before the view has a parent, only the columns change
        // and the total width is not set.
        if (params != null) {
            params.width = columnWidth * count;
            setLayoutParams(params);
        }
    }
}
