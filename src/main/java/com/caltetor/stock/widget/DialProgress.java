/*
 * Custom view drawing a 270-degree dial: a faint full track with a white arc over it whose length
 * follows value, plus hint text centred in the view. setValue clamps its input, setHint replaces
 * null with an empty string, and both call invalidate. onDraw recomputes the geometry from the
 * current size on every draw.
 */
package com.caltetor.stock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 表盘式进度：270 度的圆弧按 value（0 到 100）走，中间显示 hint 文字。
 */
public class DialProgress extends View {

    /**
     * Angles run clockwise from three o'clock, so the dial starts at the lower left and, after 270
     * degrees, ends at the lower right, leaving the gap at the bottom.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private float value;
    private String hint = "";
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DialProgress(Context context) {
        this(context, null);
    }

    public DialProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(8 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0x33FFFFFF);
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setStrokeWidth(8 * density);
        valuePaint.setStrokeCap(Paint.Cap.ROUND);
        valuePaint.setColor(Color.WHITE);
        hintPaint.setColor(Color.WHITE);
        hintPaint.setTextAlign(Paint.Align.CENTER);
        hintPaint.setTextSize(18 * density);
    }

    /**
     * 0 到 100，超出时取边界
     */
    public void setValue(float value) {
        this.value = Math.max(0, Math.min(100, value));
        invalidate();
    }

    public void setHint(String hint) {
        this.hint = hint == null ? "" : hint;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = arcPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // The oval fits the largest centred square and is inset by half the stroke so the thick
        // line stays inside the view; for a 200x300 view with a 16px stroke it spans x 8 to 192
        // and y 58 to 242.
        float left = (getWidth() - size) / 2 + stroke / 2;
        float top = (getHeight() - size) / 2 + stroke / 2;
        RectF oval = new RectF(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
        // Example: value 50 gives a 135-degree sweep that ends straight up at the top of the dial.
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * value / 100, false, valuePaint);
        Paint.FontMetrics metrics = hintPaint.getFontMetrics();
        // Ascent is negative, so this baseline puts the middle of the text's ascent-to-descent box
        // at the view's vertical centre.
        float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(hint, getWidth() / 2f, baseline, hintPaint);
    }
}
