/*
 * EditText drawn as a row of equal cells, with one filled dot per typed character. onDraw draws
 * only the border, dividers and dots and never calls the EditText drawing, so the typed text
 * itself is not shown. passwordLength sets both the cell count and, through a LengthFilter, the
 * maximum input. Each setter stores its value and calls invalidate, so the next onDraw uses it.
 */
package com.caltetor.stock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 密码输入框：画出 passwordLength 个格子，已输入的位显示圆点，不显示明文。
 */
public class PasswordInputEditText extends EditText {

    private int passwordLength = 6;
    private int passwordColor = Color.BLACK;
    private int borderColor = Color.GRAY;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint passwordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PasswordInputEditText(Context context) {
        super(context);
        init();
    }

    public PasswordInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PasswordInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setCursorVisible(false);
        // The background is drawn outside onDraw, so it is made transparent to leave only the
        // cells visible.
        setBackgroundColor(Color.TRANSPARENT);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        passwordPaint.setStyle(Paint.Style.FILL);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
    }

    /**
     * 格子数，也是最多能输入的字符数
     */
    public void setPasswordLength(int passwordLength) {
        this.passwordLength = passwordLength;
        // setFilters replaces every filter set before, such as one from an XML maxLength. A length
        // of 0 blocks all input.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
        invalidate();
    }

    public void setPasswordColor(int passwordColor) {
        this.passwordColor = passwordColor;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0 || passwordLength <= 0) {
            return;
        }
        // Insetting the border by half the 2px stroke keeps the whole stroke inside the view.
        float half = borderPaint.getStrokeWidth() / 2;
        borderPaint.setColor(borderColor);
        canvas.drawRect(new RectF(half, half, width - half, height - half), borderPaint);
        // Example: a width of 600 with 6 cells gives a cellWidth of 100 and dividers at x 100 to
        // 500. With a height of 80, the dot radius is min(100, 80) / 8 = 10.
        float cellWidth = (float) width / passwordLength;
        for (int i = 1; i < passwordLength; i++) {
            canvas.drawLine(cellWidth * i, 0, cellWidth * i, height, borderPaint);
        }
        passwordPaint.setColor(passwordColor);
        float radius = Math.min(cellWidth, height) / 8;
        int length = getText() == null ? 0 : getText().length();
        // Also bounded by passwordLength, so dots never go past the last cell even if the text is
        // longer.
        for (int i = 0; i < length && i < passwordLength; i++) {
            canvas.drawCircle(cellWidth * i + cellWidth / 2, height / 2f, radius, passwordPaint);
        }
    }
}
