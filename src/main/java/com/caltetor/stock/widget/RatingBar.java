/*
 * View that draws five stars, each filled from the left by the part of rating that falls on it, so
 * 3.5 fills three stars and half of the fourth. setCheckedStar clamps the value to 0 to 5 and
 * redraws. While the view is clickable and enabled, touches set a whole-star rating from the
 * finger's x. Clickability defaults to true and is overridden only when the layout sets
 * android:clickable.
 */
package com.caltetor.stock.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五颗星的评分条。可点击时点按或拖动按整颗星打分；不可点击时只显示，分数可带半颗。
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;

    private float rating;
    private final Paint checkedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint uncheckedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();

    public RatingBar(Context context) {
        super(context);
        init();
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        readClickable(context, attrs, 0);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        readClickable(context, attrs, defStyleAttr);
    }

    private void readClickable(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.clickable}, defStyleAttr, 0);
        if (a.hasValue(0)) {
            setClickable(a.getBoolean(0, true));
        }
        a.recycle();
    }

    private void init() {
        checkedPaint.setColor(0xFFFFB400);
        checkedPaint.setStyle(Paint.Style.FILL);
        uncheckedPaint.setColor(Color.LTGRAY);
        uncheckedPaint.setStyle(Paint.Style.FILL);
        setClickable(true);
    }

    /**
     * 设置分数，限定在 0 到 5
     */
    public void setCheckedStar(float rating) {
        this.rating = Math.max(0, Math.min(STAR_COUNT, rating));
        invalidate();
    }

    public float getRating() {
        return rating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wants 20dp per star: at density 2 that is 40px, so 200 x 40. resolveSize keeps exact
        // sizes from the parent and caps the size at AT_MOST limits.
        int defaultStar = (int) (20 * getResources().getDisplayMetrics().density);
        int width = resolveSize(defaultStar * STAR_COUNT, widthMeasureSpec);
        int height = resolveSize(defaultStar, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable() || !isEnabled()) {
            return false;
        }
        // Down and move both set the rating, so dragging updates the stars live. Returning true
        // for every event keeps the gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            float starWidth = (float) getWidth() / STAR_COUNT;
            // Example: a width of 500 gives a starWidth of 100. x = 230 gives ceil(2.3) = 3 stars.
            // x past 500 gives 6, which is clamped to 5, and x at or left of 0 is raised to 1.
            int star = (int) Math.ceil(event.getX() / starWidth);
            setCheckedStar(Math.max(1, star));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float starWidth = (float) getWidth() / STAR_COUNT;
        float size = Math.min(starWidth, getHeight());
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = starWidth * i + starWidth / 2;
            float cy = getHeight() / 2f;
            buildStar(cx, cy, size * 0.45f);
            canvas.drawPath(starPath, uncheckedPaint);
            // Share of this star covered by rating, from 0 to 1: a rating of 3.5 gives 1 for i = 0
            // to 2, 0.5 for i = 3 and 0 for i = 4.
            float fill = Math.max(0, Math.min(1, rating - i));
            if (fill > 0) {
                // The clip keeps only the left fill part of the star's square. Save and restore
                // stop the clip from affecting the next star.
                canvas.save();
                canvas.clipRect(cx - size / 2, 0, cx - size / 2 + size * fill, getHeight());
                canvas.drawPath(starPath, checkedPaint);
                canvas.restore();
            }
        }
    }

    /**
     * Builds a ten-point path into the shared starPath, which onDraw draws right after. The points
     * alternate between the outer radius and the inner radius (0.4 x outer) every 36 degrees,
     * starting at the top point (-90 degrees).
     */
    private void buildStar(float cx, float cy, float outer) {
        float inner = outer * 0.4f;
        starPath.reset();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
