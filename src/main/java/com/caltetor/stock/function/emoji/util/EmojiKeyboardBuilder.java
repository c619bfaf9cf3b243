package com.caltetor.stock.function.emoji.util;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Switches the chat input between the soft keyboard and the emoji panel. The host sets the views,
 * calls build once, then show() from its emoji button.
 */
public class EmojiKeyboardBuilder {

    private InputMethodManager inputManager;
    private View emotionLayout;
    private View listView;
    private EditText editText;
    private View emotionButton;

    private EmojiKeyboardBuilder(Activity activity) {
        inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static EmojiKeyboardBuilder with(Activity activity) {
        return new EmojiKeyboardBuilder(activity);
    }

    public EmojiKeyboardBuilder setEmotionLayout(View emotionLayout) {
        this.emotionLayout = emotionLayout;
        return this;
    }

    public EmojiKeyboardBuilder setListView(View listView) {
        this.listView = listView;
        return this;
    }

    public EmojiKeyboardBuilder setEditText(EditText editText) {
        this.editText = editText;
        return this;
    }

    /**
     * Kept for the host's layout; the host wires the button's click to show().
     */
    public EmojiKeyboardBuilder setEmotionButton(View emotionButton) {
        this.emotionButton = emotionButton;
        return this;
    }

    /**
     * Touching the text field closes the panel so the keyboard takes its place; touching the list
     * closes both. The touches still reach the views.
     */
    public EmojiKeyboardBuilder build() {
        emotionLayout.setVisibility(View.GONE);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && isEmotionShown()) {
                    hideEmotionLayout();
                }
                return false;
            }
        });
        if (listView != null) {
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        hideEmotionLayout();
                        hideSoftInput();
                    }
                    return false;
                }
            });
        }
        return this;
    }

    /**
     * Opens the emoji panel in place of the keyboard, or, when it is open, goes back to the
     * keyboard.
     */
    public void show() {
        if (isEmotionShown()) {
            hideEmotionLayout();
            showSoftInput();
        } else {
            hideSoftInput();
            emotionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes the emoji panel. With true the text field takes the focus for typing; with false it
     * gives the focus up.
     */
    public void setInputEnabled(boolean enabled) {
        hideEmotionLayout();
        if (enabled) {
            editText.requestFocus();
        } else {
            editText.clearFocus();
        }
    }

    private boolean isEmotionShown() {
        return emotionLayout.getVisibility() == View.VISIBLE;
    }

    private void hideEmotionLayout() {
        emotionLayout.setVisibility(View.GONE);
    }

    private void showSoftInput() {
        editText.requestFocus();
        if (inputManager != null) {
            inputManager.showSoftInput(editText, 0);
        }
    }

    private void hideSoftInput() {
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
