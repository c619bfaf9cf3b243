/* Stand-in for FloatWindow (com.yhao.floatwindow, not served in a version that fits this
 * support-library code): floating views kept by tag and shown over the app's own activities (never
 * on the desktop). A window is put in the content frame of each resumed activity that its filters
 * allow, at its size and position, while show() is in force; hide() takes it away. It can be
 * dragged, and with move type 3 it slides to the nearer side edge when let go. */
package com.yhao.floatwindow;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FloatWindow {

    private static final String DEFAULT_TAG = "default_float_window_tag";
    private static final int MOVE_TYPE_SLIDE = 3;

    private static final Map<String, Window> windows = new HashMap<>();

    private FloatWindow() {
    }

    public static B with(Context context) {
        return new B(context.getApplicationContext());
    }

    /** The window built under this tag, or null. */
    public static IFloatWindow get(String tag) {
        return windows.get(tag);
    }

    public static void destroy(String tag) {
        Window window = windows.remove(tag);
        if (window != null) {
            window.destroy();
        }
    }

    public static class B {

        private final Context context;
        private String tag = DEFAULT_TAG;
        private View view;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int x;
        private int y;
        private boolean desktopShow;
        private int moveType = MOVE_TYPE_SLIDE;
        private long duration = 300;
        private TimeInterpolator interpolator;
        private final List<Class<?>> showIn = new ArrayList<>();
        private final List<Class<?>> hideIn = new ArrayList<>();

        private B(Context context) {
            this.context = context;
        }

        public B setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public B setView(View view) {
            this.view = view;
            return this;
        }

        public B setWidth(int width) {
            this.width = width;
            return this;
        }

        public B setHeight(int height) {
            this.height = height;
            return this;
        }

        public B setX(int x) {
            this.x = x;
            return this;
        }

        /** y as a fraction of the screen's width or height (Screen.width, Screen.height). */
        public B setY(int screenType, float ratio) {
            android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            this.y = (int) ((screenType == Screen.width ? metrics.widthPixels : metrics.heightPixels) * ratio);
            return this;
        }

        /** The stand-in shows windows over the app's activities only, whatever this says. */
        public B setDesktopShow(boolean show) {
            this.desktopShow = show;
            return this;
        }

        public B setMoveType(int moveType) {
            this.moveType = moveType;
            return this;
        }

        /** show true: only in activities of these classes (or their subclasses); false: never in them. */
        public B setFilter(boolean show, Class<?>... activities) {
            (show ? showIn : hideIn).addAll(Arrays.asList(activities));
            return this;
        }

        public B setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        public void build() {
            if (view == null) {
                throw new IllegalArgumentException("View has not been set!");
            }
            if (windows.containsKey(tag)) {
                throw new IllegalArgumentException("FloatWindow of this tag has been added, Please set a new tag for the new FloatWindow");
            }
            windows.put(tag, new Window(this));
        }
    }

    private static class Window implements IFloatWindow, Application.ActivityLifecycleCallbacks {

        private final B config;
        private final Application application;
        private boolean showing;
        private Activity host;
        private int x;
        private int y;

        Window(B config) {
            this.config = config;
            this.x = config.x;
            this.y = config.y;
            this.application = (Application) config.context;
            application.registerActivityLifecycleCallbacks(this);
            config.view.setOnTouchListener(new DragListener());
        }

        @Override
        public void show() {
            showing = true;
            if (host != null) {
                attach(host);
            }
        }

        @Override
        public void hide() {
            showing = false;
            detach();
        }

        @Override
        public boolean isShowing() {
            return showing;
        }

        void destroy() {
            detach();
            application.unregisterActivityLifecycleCallbacks(this);
        }

        private boolean allowedIn(Activity activity) {
            for (Class<?> type : config.hideIn) {
                if (type.isInstance(activity)) {
                    return false;
                }
            }
            if (config.showIn.isEmpty()) {
                return true;
            }
            for (Class<?> type : config.showIn) {
                if (type.isInstance(activity)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * The view goes into the resumed activity's content frame, placed by its margins, whereas
         * the FloatWindow library adds its view through the WindowManager as a window of its own,
         * so here the window can sit behind dialogs and is clipped to the activity's content area.
         */
        private void attach(Activity activity) {
            detach();
            if (!allowedIn(activity)) {
                return;
            }
            ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            if (content == null) {
                return;
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(config.width, config.height);
            params.leftMargin = x;
            params.topMargin = y;
            content.addView(config.view, params);
        }

        private void detach() {
            ViewGroup parent = (ViewGroup) config.view.getParent();
            if (parent != null) {
                parent.removeView(config.view);
            }
        }

        private void moveTo(int newX, int newY) {
            x = newX;
            y = newY;
            ViewGroup.LayoutParams params = config.view.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).leftMargin = x;
                ((ViewGroup.MarginLayoutParams) params).topMargin = y;
                config.view.setLayoutParams(params);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            host = activity;
            if (showing) {
                attach(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (host == activity) {
                detach();
                host = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        /** Drags the window; a touch that does not move is a click on the view. */
        private class DragListener implements View.OnTouchListener {

            private float downRawX;
            private float downRawY;
            private int downX;
            private int downY;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        downX = x;
                        downY = y;
                        moved = false;
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downRawX;
                        float dy = event.getRawY() - downRawY;
                        if (moved || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                            moved = true;
                            moveTo(downX + (int) dx, downY + (int) dy);
                            return true;
                        }
                        return false;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (moved && config.moveType == MOVE_TYPE_SLIDE && v.getParent() != null) {
                            slideToEdge(v);
                        }
                        return moved;
                }
                return false;
            }

            private void slideToEdge(View v) {
                int parentWidth = ((View) v.getParent()).getWidth();
                int target = x + v.getWidth() / 2 < parentWidth / 2 ? 0 : parentWidth - v.getWidth();
                ValueAnimator animator = ValueAnimator.ofInt(x, target);
                animator.setDuration(config.duration);
                if (config.interpolator != null) {
                    animator.setInterpolator(config.interpolator);
                }
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        moveTo((Integer) animation.getAnimatedValue(), y);
                    }
                });
                animator.start();
            }
        }
    }
}
