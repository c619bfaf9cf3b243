/*
 * A confirm dialog built on AlertDialog, with a content line and two text buttons. The constructor
 * inflates the layout and creates the dialog. The setters fill in text or the listener and return
 * the same instance for chaining. show() then sets button visibility, attaches click handlers,
 * displays the dialog and sizes its window. The context must be an Activity, because show() casts
 * it to read the display.
 */
package com.caltetor.stock.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.caltetor.stock.R;

public class CommonDialog {
    private Context context;
    private AlertDialog dialog;
    private TextView contentText;
    private TextView sureText;
    private TextView cancelText;
    private CommonDialog self = this;
    /**
     * Optional; when it is null, both buttons only dismiss the dialog.
     */
    private DialogClickListener listener;

    public interface DialogClickListener {
        void onSureClick();

        void onCancelClick();
    }

    public CommonDialog(@NonNull Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
        dialog = new AlertDialog.Builder(context, R.style.CommonDialog).setView(view).create();
        contentText = view.findViewById(R.id.content_tv);
        sureText = view.findViewById(R.id.sure_tv);
        cancelText = view.findViewById(R.id.cancel_tv);
        contentText.setText("");
    }

    public CommonDialog setContent(@NonNull String content) {
        contentText.setText(content);
        return self;
    }

    public CommonDialog setSureText(@NonNull String sureText) {
        this.sureText.setText(sureText);
        return self;
    }

    public CommonDialog setCancelText(@NonNull String cancelText) {
        this.cancelText.setText(cancelText);
        return self;
    }

    public void show() {
        // A button whose text is empty when show() runs is GONE, so leaving one label empty gives
        // a one-button dialog.
        sureText.setVisibility(sureText.getText().toString().equals("") ? View.GONE : View.VISIBLE);
        cancelText.setVisibility(cancelText.getText().toString().equals("") ? View.GONE : View.VISIBLE);

        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The listener runs first, and the dialog is dismissed afterwards in either
                    // case.
                    listener.onSureClick();
                }
                dialog.dismiss();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancelClick();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        // The window is sized after dialog.show(). Height wraps the content and width is 75% of
        // the display width, so a 1080 px display gives 810 px.
        Window window = dialog.getWindow();
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = (int) (display.getWidth() * 0.75);
        window.setAttributes(params);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public CommonDialog setCancelableOnTouchOutside(boolean cancel) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
        return self;
    }

    public CommonDialog setClickListener(@NonNull DialogClickListener listener) {
        this.listener = listener;
        return self;
    }
}
