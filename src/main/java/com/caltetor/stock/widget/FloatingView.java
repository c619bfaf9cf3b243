/*
 * Overlay window that hosts its child views above other apps and can be dragged. The constructor
 * builds the window parameters once. show and hide add or remove the view through the
 * WindowManager, guarded by showing so repeated calls do nothing. onInterceptTouchEvent records
 * where a gesture started and takes over once it moves far enough; onTouchEvent then moves the
 * window by the finger's raw offset.
 */
package com.caltetor.stock.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 悬浮在所有界面之上的小窗（需要悬浮窗权限），左上角初始在 (x, y)，可以拖动。
 * 里面的内容用 addView 放入，show 显示，hide 移除。
 */
public class FloatingView extends FrameLayout {

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private boolean showing;
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;

    public FloatingView(Context context, int x, int y) {
        super(context);
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // TYPE_APPLICATION_OVERLAY is the overlay type required from Android O on; older
            // versions use TYPE_PHONE.
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the window underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = x;
        params.y = y;
    }

    public void show() {
        if (!showing) {
            windowManager.addView(this, params);
            showing = true;
        }
    }

    public void hide() {
        if (showing) {
            windowManager.removeView(this);
            showing = false;
        }
    }

    /**
     * 移动超过一点距离才算拖动，轻点仍交给里面的控件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                // Window position at the start of the gesture; the drag offset is added to these
                // values.
                downX = params.x;
                downY = params.y;
                return false;
            case MotionEvent.ACTION_MOVE:
                // For example, on a screen with density 3 the threshold is 30px.
                float slop = 10 * getResources().getDisplayMetrics().density;
                return Math.abs(ev.getRawX() - downRawX) > slop || Math.abs(ev.getRawY() - downRawY) > slop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE && showing) {
            // Raw screen coordinates are used because the view itself moves with the window; a
            // press at raw (100, 100) with the window at (20, 40), moved to (130, 90), puts the
            // window at (50, 30).
            params.x = downX + (int) (event.getRawX() - downRawX);
            params.y = downY + (int) (event.getRawY() - downRawY);
            windowManager.updateViewLayout(this, params);
        }
        // Always consumes the event; when no child takes the press, the frame receives the gesture
        // itself and drags without waiting for the threshold.
        return true;
    }
}
