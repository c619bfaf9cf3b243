/*
 * Presents the privacy terms with agree and disagree buttons. The tip text highlights the part
 * inside the 《 》 brackets. Agree dismisses and stores SHOW_DIALOG_KEY as false in App.spUtils.
 * Disagree dismisses and opens ExitConfirmDialog, whose buttons write the same key. Tapping the
 * tip text starts InformationActivity with the policy page. Neither the back key nor a tap outside
 * closes the dialog, so one of the two buttons has to be used.
 */
package com.caltetor.stock.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.ui.activity.InformationActivity;
import com.stock.util.DensityUtil;
import com.stock.util.GradientShape;
import com.stock.util.ScreenUtils;

/**
 * 隐私条款
 */
public class PrivacyPolicyDialog extends DialogFragment implements View.OnClickListener
{
    /**
     * Preference key shared with ExitConfirmDialog. Agreeing stores false; ExitConfirmDialog
     * stores true before exiting and false on its right button.
     */
    public static final String SHOW_DIALOG_KEY = "key_show_dialog";
    /**
     * Page that InformationActivity opens when the tip text is tapped.
     */
    public static final String PRIVACY_POLICY_URL = "https://app.company.example/html/privacyPolicy.html";
    private static PrivacyPolicyDialog instance;
    private ConstraintLayout root;
    private TextView tipView;
    private TextView disagreeButton;
    private TextView agreeButton;


    /**
     * Takes no inputs; it creates the instance once under the class lock and returns it.
     */
    public static PrivacyPolicyDialog obtain()
    {
        if (instance == null)
        {
            synchronized (PrivacyPolicyDialog.class)
            {
                if (instance == null)
                {
                    instance = new PrivacyPolicyDialog();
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

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tip, null);
        root = (ConstraintLayout) view.findViewById(R.id.cl);
        tipView = (TextView) view.findViewById(R.id.tv_tip);
        disagreeButton = (TextView) view.findViewById(R.id.tv_disagree);
        agreeButton = (TextView) view.findViewById(R.id.tv_agree);

        // 设置控件shape
        GradientDrawable drawable = new GradientShape.Builder()
                .setCornerRadius((float) com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(8.0F)).build();
        // Card background with 8 dp corners.
        root.setBackground(drawable);

        GradientDrawable gd2 = new GradientShape.Builder()
                .setStrokeColor(Color.BLACK)
                .setStrokeWidth(2)
                .setCornerRadius((float) com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(2.0F))
                .build();
        // Disagree button gets a black outline with stroke width 2 and 2 dp corners.
        disagreeButton.setBackground(gd2);

        GradientDrawable gd3 = new GradientShape.Builder()
                .setSolidColor(Color.parseColor("#D1141A"))
                .setCornerRadius((float) com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(2.0F))
                .build();
        // Agree button gets a solid fill in the same colour as the highlighted text.
        agreeButton.setBackground(gd3);

        // 隐私政策特殊处理
        String text = getResources().getString(R.string.text_tip);
        // The span runs from the first 《 through the first 》. The + 1 is needed because setSpan's
        // end is exclusive. For "see 《Terms》 now", start is 4 and end is 11. The string resource
        // must contain both brackets, with 《 first, or setSpan throws.
        int start = text.indexOf("《");
        int end = text.indexOf("》") + 1;
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#D1141A")), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tipView.setText(ss);

        disagreeButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        // The whole tip view reacts to taps, not only the highlighted span.
        tipView.setOnClickListener(this);

        dialog.setContentView(view);
        // Neither tapping outside nor the back key closes the dialog; it closes only through agree
        // or disagree.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);

        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        WindowManager.LayoutParams params = window.getAttributes();
        // Width is the screen width less 80 dp; the height is not set here.
        params.width = ScreenUtils.getScreenWidth(getActivity()) - DensityUtil.dipToPx(getActivity(), 80.0F);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        return dialog;
    }


    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        if (id == R.id.tv_disagree)
        {
            // Dismisses before opening the confirm dialog, so only one of the two is on screen.
            dismiss();

            ExitConfirmDialog dialog = ExitConfirmDialog.obtain();

            // The confirm dialog is a shared instance, so it is shown only when it is not already
            // added.
            if (!dialog.isAdded())
            {
                dialog.show(getFragmentManager(), "" + System.currentTimeMillis());
            }
        }
        else if (id == R.id.tv_agree)
        {
            dismiss();
            // Stores false, the same value that the exit dialog's right button writes.
            App.spUtils.put(SHOW_DIALOG_KEY, false);
        }
        else if (id == R.id.tv_tip)
        {
            // This branch does not dismiss, so the dialog stays open behind the page.
            Intent intent = new Intent(getActivity(), InformationActivity.class);
            intent.putExtra("url", PRIVACY_POLICY_URL);
            // The source extra carries a fixed label that is sent with the page.
            intent.putExtra("source", "用户使用协议");
            startActivity(intent);
        }
    }
}
