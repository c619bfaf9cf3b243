package com.caltetor.stock.function.emoji.util;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.caltetor.stock.bean.ClassicEmojiBean;

import java.lang.ref.WeakReference;

/**
 * Holds the text field that the emoji panel types into. An emoji goes in as its text token, for
 * example "[em_3]", shown as the emoji image, so the message sent carries the token.
 */
public class EmojiManager {

    private static EmojiManager instance;

    /**
     * Weak, so an attached field does not keep a closed screen alive.
     */
    private WeakReference<EditText> editTextRef;

    public static EmojiManager getInstance() {
        if (instance == null) {
            instance = new EmojiManager();
        }
        return instance;
    }

    /**
     * The last attached field replaces any earlier one.
     */
    public void attachEditText(EditText editText) {
        editTextRef = new WeakReference<>(editText);
    }

    /**
     * Inserts the emoji's token at the cursor, replacing any selected text. Does nothing when no
     * field is attached.
     */
    public void insertEmoji(ClassicEmojiBean emoji) {
        EditText editText = editTextRef == null ? null : editTextRef.get();
        if (editText == null || emoji == null) {
            return;
        }
        String name = emoji.getName();
        SpannableString token = new SpannableString(name);
        Drawable drawable = editText.getResources().getDrawable(emoji.getResId());
        int size = (int) editText.getTextSize();
        drawable.setBounds(0, 0, size, size);
        token.setSpan(new ImageSpan(drawable), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Editable text = editText.getText();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), token);
    }
}
