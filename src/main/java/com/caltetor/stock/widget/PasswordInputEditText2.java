/*
 * Subclass of PasswordInputEditText that adds nothing. Each constructor only passes its arguments
 * up, so the cells, dots and default length of 6 are the same.
 */
package com.caltetor.stock.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 直播间用的密码输入框，与 PasswordInputEditText 相同，直播页设 12 位。
 */
public class PasswordInputEditText2 extends PasswordInputEditText {

    public PasswordInputEditText2(Context context) {
        super(context);
    }

    public PasswordInputEditText2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordInputEditText2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
