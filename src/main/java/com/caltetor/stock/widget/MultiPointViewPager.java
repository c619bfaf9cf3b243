/*
 * ViewPager whose two touch entry points run the ViewPager handling inside a try block. An
 * IllegalArgumentException thrown there is swallowed, and the event is reported as not handled.
 */
package com.caltetor.stock.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看大图用的 ViewPager。图片双指缩放时 ViewPager 会因手指序号失效抛 IllegalArgumentException，
 * 这里吞掉这个异常，该次触摸当作没有处理。
 */
public class MultiPointViewPager extends ViewPager {

    public MultiPointViewPager(Context context) {
        super(context);
    }

    public MultiPointViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves the gesture with the child view instead of the pager.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
