/*
 * Filters repeated taps. On each click it looks up, by reflection, the subclass's public
 * onSingleClick and reads its @SingleClick overtime. A click that arrives more than that many
 * milliseconds after the previous one goes to onSingleClick, and a quicker one goes to
 * onMultiClick. Without the annotation every click is single.
 */
package com.caltetor.stock.ui.listener;

import android.view.View;

import java.lang.reflect.Method;

/**
 * 重复点击
 */
public abstract class OnViewClickListener implements View.OnClickListener {
    protected long current;

    @Override
    public void onClick(View v) {
        try {
            Method method = getClass().getMethod("onSingleClick", View.class, long.class);
            if (method == null) {
                return;
            }
            SingleClick annotation = method.getAnnotation(SingleClick.class);
            if (annotation != null) {
                long overtime = annotation.overtime();
                // With overtime 500 and the previous click at 1000 ms, a click at 1300 gives 300,
                // which is not above 500, so onMultiClick runs; current is then reset either way,
                // so rapid tapping keeps extending the window.
                if ((System.currentTimeMillis() - current) > overtime) {
                    onSingleClick(v, current);
                } else {
                    onMultiClick(v, current);
                }
            } else {
                onSingleClick(v, current);
            }
            current = System.currentTimeMillis();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public abstract void onSingleClick(View v, long current);

    /**
     * 重复点击
     */
    public void onMultiClick(View v, long current) {
    }
}
