/*
 * Builds a bottom-anchored, screen-wide dialog holding a rating bar and a text field. Submit
 * passes the current star rating and the trimmed text to the static listener, if one is set, and
 * then dismisses the dialog; cancel only dismisses it. Tapping outside also closes the dialog.
 */
package com.caltetor.stock.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.stock.util.ScreenUtils;

/**
 * 课程评价对话框：星级和评价内容交给 EvaluateListener
 */
public class EvaluateDialogFragment extends DialogFragment {

    /**
     * Static: the last caller wins. VideoEvaluateFragment sets it on each tap and clears it at
     * destroy.
     */
    private static EvaluateListener listener;

    public static void setListener(EvaluateListener evaluateListener) {
        listener = evaluateListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog innerDialog = new Dialog(getActivity(), R.style.DialogTheme);
        innerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_evaluate_dialog, null);

        final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rb_evaluate);
        final EditText contentEdit = (EditText) view.findViewById(R.id.et_evaluate);
        TextView submitText = (TextView) view.findViewById(R.id.tv_submit_evaluate);
        TextView cancelText = (TextView) view.findViewById(R.id.tv_cancel_evaluate);

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, submit closes the dialog and the entered rating and text
                // are dropped.
                if (listener != null) {
                    listener.onEvaluate(ratingBar.getRating(), contentEdit.getText().toString().trim());
                }
                dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        innerDialog.setContentView(view);
        innerDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = innerDialog.getWindow();
        // ADJUST_PAN makes the window pan rather than resize when the keyboard opens, so the text
        // field stays in view.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The full screen width and bottom gravity make the dialog sit along the lower edge of the
        // screen. The attributes take effect once they are set back on the window.
        lp.width = ScreenUtils.getScreenWidth(getActivity());
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        return innerDialog;
    }

    public interface EvaluateListener {
        /**
         * rating is the RatingBar's current value, which may be fractional depending on its step
         * size; content arrives already trimmed.
         */
        void onEvaluate(float rating, String content);
    }
}
