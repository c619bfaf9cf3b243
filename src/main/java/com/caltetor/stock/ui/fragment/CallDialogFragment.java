/*
 * Shows an untitled dialog sized to the full screen with the hotline number from
 * Constants.HOTLINE. onCreateDialog builds the whole view and window, and onCreateView only sets
 * the cancel rules and then defers to the superclass. Tapping the number opens the system dialer
 * prefilled with it and closes the dialog. Tapping the view with id cl only closes it.
 */
package com.caltetor.stock.ui.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.constant.Constants;
import com.stock.util.ScreenUtils;

/**
 * 联系电话对话框
 */
@Deprecated
public class CallDialogFragment extends DialogFragment {

    /**
     * Returns a new instance with no arguments bundle, since the dialog reads everything it shows
     * from Constants.
     */
    public static CallDialogFragment getInstance() {
        return new CallDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is already set here because DialogFragment creates the dialog through
        // onCreateDialog before it asks for the view.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        // The superclass returns no view, so the content view installed in onCreateDialog is the
        // one that is shown.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog innerDialog = new Dialog(getActivity(), R.style.DialogTheme);
        innerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_call, null);

        TextView phoneText = (TextView) view.findViewById(R.id.tv_3);
        // An empty hotline shows as an empty string, and a tap then dials "tel:" with no number.
        phoneText.setText(!TextUtils.isEmpty(Constants.HOTLINE) ? Constants.HOTLINE : "");
        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialPhone(Constants.HOTLINE);
                dismiss();
            }
        });
        view.findViewById(R.id.cl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // An empty listener makes this view clickable, so taps on it are consumed here and close
        // nothing.
        view.findViewById(R.id.cl_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        innerDialog.setContentView(view);
        Window dialogWindow = innerDialog.getWindow();
        // ADJUST_PAN pans the window for the soft keyboard instead of resizing it.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width and height take the whole screen and the window is centred, so the layout itself
        // decides where the visible card sits.
        lp.width = ScreenUtils.getScreenWidth(getActivity()); // 宽度
        lp.height = ScreenUtils.getScreenHeight(getActivity());
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        return innerDialog;
    }

    // 跳转到拨号界面
    public void dialPhone(String number) {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call,
        // so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));//跳转到拨号界面，同时传递电话号码
        // NEW_TASK lets the dialer start as its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
