/*
 * Confirms leaving the app. It is opened when the privacy terms are declined. The left button
 * stores SHOW_DIALOG_KEY as true in App.spUtils and exits through App. The right button dismisses
 * the dialog and stores the key as false, the same value PrivacyPolicyDialog writes on agreement.
 * The window is the screen width less 80 dp, and tapping outside it does nothing.
 */
package com.caltetor.stock.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.stock.util.DensityUtil;
import com.stock.util.GradientShape;
import com.stock.util.ScreenUtils;

/**
 * 退出确认对话框
 */
public class ExitConfirmDialog extends DialogFragment implements View.OnClickListener
{
    /**
     * Created lazily by obtain(); every caller shares this fragment.
     */
    private static ExitConfirmDialog instance;
    private ConstraintLayout root;
    private TextView leftButton;
    private TextView rightButton;


    /**
     * Takes no inputs, so it only creates the instance once and returns it.
     */
    public static ExitConfirmDialog obtain()
    {
        if (instance == null)
        {
            synchronized (ExitConfirmDialog.class)
            {
                if (instance == null)
                {
                    instance = new ExitConfirmDialog();
                }
            }
        }

        return instance;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_simple_2, null);

        leftButton = (TextView) view.findViewById(R.id.tv_left);
        rightButton = (TextView) view.findViewById(R.id.tv_right);
        root = (ConstraintLayout) view.findViewById(R.id.cl);

        // 设置控件shape
        GradientDrawable drawable = new GradientShape.Builder()
                .setCornerRadius((float) com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(8.0F)).build();
        // Card background with 8 dp corners. Here the smartrefresh DensityUtil does the dp
        // conversion, while the window width below uses the stock DensityUtil.
        root.setBackground(drawable);

        GradientDrawable gd2 = new GradientShape.Builder()
                .setStrokeColor(Color.BLACK)
                .setStrokeWidth(2)
                .setCornerRadius((float) com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(2.0F))
                .build();
        // Left button gets a black outline with stroke width 2 and 2 dp corners.
        leftButton.setBackground(gd2);

        GradientDrawable gd3 = new GradientShape.Builder()
                .setSolidColor(Color.parseColor("#D1141A"))
                .setCornerRadius((float) com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(2.0F))
                .build();
        // Right button gets a solid fill with 2 dp corners.
        rightButton.setBackground(gd3);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        dialog.setContentView(view);
        // Tapping outside is ignored; unlike PrivacyPolicyDialog, this dialog does not call
        // setCancelable(false).
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        WindowManager.LayoutParams params = window.getAttributes();
        // Width is the screen width less 80 dp, giving a margin on each side; the height is not
        // set here.
        params.width = ScreenUtils.getScreenWidth(getActivity()) - DensityUtil.dipToPx(getActivity(), 80.0F);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        return dialog;
    }


    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.tv_left)
        {
            // Stores true under the privacy dialog's key, then asks App to exit.
            App.spUtils.put(PrivacyPolicyDialog.SHOW_DIALOG_KEY, true);
            App.getApp().exit();
        }
        else if (id == R.id.tv_right)
        {
            dismiss();
            // Dismisses, then stores false under the same key that PrivacyPolicyDialog uses.
            App.spUtils.put(PrivacyPolicyDialog.SHOW_DIALOG_KEY, false);
        }
    }
}
