/*
 * Shows a winning code in a full-screen dialog with a close image. obtain() hands out one shared
 * instance and stores the code and list in static fields. onCreateDialog() reads the code once
 * while building the view, so obtain() must be called before show(). Tapping the close image or
 * outside the content dismisses it.
 */
package com.caltetor.stock.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.stock.util.ScreenUtils;

import java.util.List;

/**
 * 中奖通知中奖号码对话框
 */
public class AwardCodeDialog extends DialogFragment implements View.OnClickListener
{
    /**
     * Created lazily by obtain(); every caller receives this same fragment object.
     */
    private static AwardCodeDialog instance;
    private ImageView closeButton;
    private TextView moreButton;
    private TextView codeView;

    /**
     * Static, so each obtain() call overwrites whatever an earlier caller stored.
     */
    private static String code = "";
    private static List<String> codeList;


    /**
     * Creates the instance once under the class lock, then assigns code and codeList on every
     * call, even when the instance already exists, so the newest values are used by the next
     * show().
     */
    public static AwardCodeDialog obtain(String code, List<String> codeList)
    {
        if (instance == null)
        {
            synchronized (AwardCodeDialog.class)
            {
                if (instance == null)
                {
                    instance = new AwardCodeDialog();
                }
            }
        }

        AwardCodeDialog.code = code;
        AwardCodeDialog.codeList = codeList;
        return instance;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        // The title feature has to be requested before setContentView() further down.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_award_code, null);

        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        moreButton = (TextView) view.findViewById(R.id.tv_more);
        codeView = (TextView) view.findViewById(R.id.tv_code);
        // Concatenating with an empty string turns a null code into the text "null" instead of
        // throwing.
        codeView.setText("" + code);
        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        WindowManager.LayoutParams params = window.getAttributes();
        // The window takes the full screen width and height and is centred.
        params.width = ScreenUtils.getScreenWidth(getActivity());
        params.height = ScreenUtils.getScreenHeight(getActivity());
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        return dialog;
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Also dismisses when the fragment is destroyed; by then its screen may be gone, so the
        // removal is not held to the saved state.
        dismissAllowingStateLoss();
    }


    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // Only the close image dismisses; clicks from any other view take no action here.
        if (id == R.id.iv_close)
        {
            dismiss();
        }
    }
}
