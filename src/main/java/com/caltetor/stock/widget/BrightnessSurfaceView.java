/*
 * Turns vertical drags on this SurfaceView into brightness changes for the host activity's window.
 * Touch events go to a GestureDetector first. Each scroll step moves screenBrightness by a fixed
 * amount, clamps it and writes it back to the window. Events the detector does not consume fall
 * through to normal SurfaceView handling.
 */
package com.caltetor.stock.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.WindowManager;
import com.stock.util.ScreenUtils;

public class BrightnessSurfaceView extends SurfaceView {

    private static final String TAG = "CustomSurfaceView";
    private AppCompatActivity activity;

    public BrightnessSurfaceView(Context context) {
        super(context);
        bindActivity(context);
    }

    public BrightnessSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindActivity(context);
    }

    public BrightnessSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindActivity(context);
    }

    private void bindActivity(Context context) {
        // The context must be an AppCompatActivity; any other context makes this cast throw
        // ClassCastException in every constructor.
        this.activity = (AppCompatActivity) context;
    }

    private GestureDetector gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // e1 is the down event and e2 the current one, so a positive difference means the
            // finger is above where it started. Each scroll callback then adds one step, and a
            // drag below the start subtracts one. A difference of exactly 0.5 matches neither
            // branch.
            if (e1.getY() - e2.getY() > 0.5 && Math.abs(distanceY) > 0.5) {
                setBrightness(20);
            }
            if (e1.getY() - e2.getY() < 0.5 && Math.abs(distanceY) > 0.5) {
                setBrightness(-20);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true reports the DOWN as consumed, so this view keeps receiving the rest
            // of the gesture.
            return true;
        }
    });

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = gestureDetector.onTouchEvent(event);

        if (!result) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // nothing
            }
            result = super.onTouchEvent(event);
        }

        return result;
    }

    public void setBrightness(float brightness) {

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // A negative value means the window has no override of its own, so the system brightness
        // is read first and the step is applied to that.
        if (lp.screenBrightness < 0) {
            lp.screenBrightness = ScreenUtils.getSystemBrightness(activity);
        }
        // The step is in 0-255 units, so 20 / 255 is about 0.078. For example, 0.5 becomes about
        // 0.578, and 0.95 becomes about 1.028, which is clamped to 1. The 0.2 floor stops downward
        // drags below that level.
        lp.screenBrightness = lp.screenBrightness + brightness / 255.0f;
        if (lp.screenBrightness > 1) {
            lp.screenBrightness = 1;
        } else if (lp.screenBrightness < 0.2) {
            lp.screenBrightness = (float) 0.2;
        }
        Log.e(TAG, "lp.screenBrightness= " + lp.screenBrightness);
        activity.getWindow().setAttributes(lp);
    }
}
