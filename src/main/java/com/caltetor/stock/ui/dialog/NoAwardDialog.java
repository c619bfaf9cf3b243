/*
 * Tells the user there is no award. Its more button can open AwardListDialog with the codes passed
 * to obtain(). The codes sit in a static field on one shared instance, and each obtain() call
 * replaces them. Both buttons dismiss this dialog first. The list dialog opens only when there are
 * codes and it is not already added.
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

import com.caltetor.stock.R;
import com.stock.util.ScreenUtils;

import java.util.List;

/**
 * 未中奖对话框
 */
public class NoAwardDialog extends DialogFragment implements View.OnClickListener
{
    private static NoAwardDialog instance;
    /**
     * Forwarded to AwardListDialog on tv_more; this dialog never displays them.
     */
    private static List<String> codes;


    public static NoAwardDialog obtain(List<String> codes)
    {
        if (instance == null)
        {
            synchronized (NoAwardDialog.class)
            {
                if (instance == null)
                {
                    instance = new NoAwardDialog();
                }
            }
        }

        // Replaced on every call, even when the instance already existed.
        NoAwardDialog.codes = codes;
        return instance;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_no_award, null);

        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.tv_more).setOnClickListener(this);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        WindowManager.LayoutParams params = window.getAttributes();
        // The window covers the full screen width and height and is centred.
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
        dismissAllowingStateLoss();
    }


    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        if (id == R.id.iv_close)
        {
            dismiss();
        }
        else if (id == R.id.tv_more)
        {
            dismiss();

            // With null or empty codes, the tap only closes this dialog.
            if (codes == null || codes.size() == 0)
            {
                return;
            }

            AwardListDialog listDialog = AwardListDialog.obtain(codes);

            // The list dialog is a shared instance. Showing a fragment that is already added
            // raises an error, so the method returns instead.
            if (listDialog.isAdded())
            {
                return;
            }

            // Each show gets a distinct tag from the current time in milliseconds.
            listDialog.show(getActivity().getFragmentManager(), "" + System.currentTimeMillis());
        }
    }
}
