/*
 * Static helper keeping at most one loading dialog, a spinner with a line of text, in the dialog
 * field. showLoading dismisses any current dialog before building and showing a new one, and
 * dismissLoading closes it and clears the field. show, hideLoading, dismiss and isShowing only
 * forward to the matching methods.
 */
package com.caltetor.stock.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.stock.util.DensityUtil;

/**
 * 全局唯一的加载框：一个转圈加一行字。同一时间只显示一个，再次 show 时先关掉前一个。
 * 只在未结束的 Activity 上显示；传入其他 Context 时什么也不做。
 */
public class LoadingDialog {

    private static final String DEFAULT_MESSAGE = "加载中...";

    /**
     * The one dialog currently held, or null; every show and dismiss goes through this field.
     */
    private static Dialog dialog;

    public static void showLoading(Context context) {
        showLoading(context, DEFAULT_MESSAGE);
    }

    public static void showLoading(Context context, String message) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        // Closes the previous dialog first, so this helper never has two dialogs open at once.
        dismissLoading(null);
        // A null or empty message falls back to the default text.
        dialog = createDialog((Activity) context, TextUtils.isEmpty(message) ? DEFAULT_MESSAGE : message);
        dialog.show();
    }

    public static void show(Context context) {
        showLoading(context);
    }

    /**
     * 关掉加载框。context 不参与判断，关的是当前显示的那一个。
     */
    public static void dismissLoading(Context context) {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                // 所在的窗口已经没有了，对话框随之消失
                e.printStackTrace();
            }
            // Cleared even when dismiss threw, so the next show starts fresh.
            dialog = null;
        }
    }

    public static void hideLoading(Context context) {
        dismissLoading(context);
    }

    public static void dismiss(Context context) {
        dismissLoading(context);
    }

    public static boolean isLoadingShowing() {
        // False when no dialog was created or it was closed another way, for example by the back
        // key.
        return dialog != null && dialog.isShowing();
    }

    public static boolean isShowing() {
        return isLoadingShowing();
    }

    private static Dialog createDialog(Activity activity, String message) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dp2px(activity, 16);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(DensityUtil.dp2px(activity, 8));
        content.setBackground(background);
        content.setMinimumWidth(DensityUtil.dp2px(activity, 120));

        ProgressBar progressBar = new ProgressBar(activity);
        content.addView(progressBar);

        TextView messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(14);
        messageView.setPadding(0, DensityUtil.dp2px(activity, 10), 0, 0);
        content.addView(messageView);

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        // The back key closes the dialog but a touch outside it does not; closing it this way
        // leaves the field set until dismissLoading runs.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background and no dimming mean only the rounded dark panel
            // shows over the screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
        return dialog;
    }
}
