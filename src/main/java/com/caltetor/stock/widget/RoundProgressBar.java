/*
 * View that draws a full background ring, a coloured arc over it for percent, and the text in the
 * centre. setPercentText is the only way to set these: it keeps the text for drawing, derives
 * percent from it and redraws.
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
 * 圆环进度，中间显示百分比文字。进度取自文字里的数，例如 "12.5%" 为 12.5，负数按绝对值画。
 */
public class RoundProgressBar extends View {

    private String percentText = "";
    private float percent;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundProgressBar(Context context) {
        // Delegates so that the two-argument constructor sets up the paints in both cases.
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(0xFFEEEEEE);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFFD1141A);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    /**
     * 设置中间的文字；文字里的数（百分数）决定圆环走多少，超过 100 画满，没有数时为 0
     */
    public void setPercentText(String percentText) {
        this.percentText = percentText == null ? "" : percentText;
        percent = 0;
        // Keeps only digits, '.' and '-', joining all numbers in the text. '12.5%' gives 12.5,
        // '-3%' gives 3 after abs, and 'a1b2' gives 12. Text with no digits, or with two dots,
        // fails to parse and gives 0.
        String number = this.percentText.replaceAll("[^0-9.\\-]", "");
        try {
            percent = Math.min(100, Math.abs(Float.parseFloat(number)));
        } catch (NumberFormatException e) {
            percent = 0;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // The square is centred and inset by half the stroke, so the ring's outer edge touches the
        // view's shorter side.
        float left = (getWidth() - size) / 2 + stroke / 2;
        float top = (getHeight() - size) / 2 + stroke / 2;
        RectF oval = new RectF(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // Starts at the top (-90 degrees) and runs clockwise; a percent of 25 gives a 90-degree
        // arc.
        canvas.drawArc(oval, -90, 360 * percent / 100, false, progressPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Moves the baseline so the text's ascent-to-descent box is centred vertically.
        float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(percentText, getWidth() / 2f, baseline, textPaint);
    }
}
