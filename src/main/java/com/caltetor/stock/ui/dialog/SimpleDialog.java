/*
 * Shows an image, a message and two buttons, and reports each button tap to a SimpleDialogListener
 * along with that button's text. obtain() stores every input, including the listener, in static
 * fields of one shared instance, and onCreateDialog() reads them, so obtain() must run before
 * show(). Button taps do not close the dialog; the listener decides that. dismiss() or a cancel
 * then clears every input. The image source can be a resource id written as digits, another string
 * for Glide to load, or empty for a default image.
 */
package com.caltetor.stock.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.caltetor.stock.R;
import com.stock.util.DensityUtil;
import com.stock.util.ScreenUtils;

/**
 * 简单的对话框. 有两个按钮
 */
public class SimpleDialog extends DialogFragment implements View.OnClickListener
{
    /**
     * Shared instance; all inputs, including the listener, are static and are reset by obtain(),
     * dismiss() and cancelling.
     */
    private static SimpleDialog instance;
    /**
     * View references held only while the view exists; onDestroyView() sets them to null.
     */
    private ImageView imageView;
    private TextView messageView;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * Empty selects img_redok, a string of digits is loaded as a resource id, and anything else is
     * passed to Glide as it is.
     */
    private static String imageSource;
    private static String message;
    private static String leftText;
    private static String rightText;
    private static SimpleDialogListener listener;


    /**
     * Creates the instance once under a class lock, then overwrites all five inputs on every call.
     * Nulls passed here replace values left from an earlier call.
     */
    public static SimpleDialog obtain(String imageSource, String message, String leftText, String rightText, SimpleDialogListener listener)
    {
        if (instance == null)
        {
            synchronized (EnlargeImageDialog.class)
            {
                if (instance == null)
                {
                    instance = new SimpleDialog();
                }
            }
        }

        SimpleDialog.imageSource = imageSource;
        SimpleDialog.message = message;
        SimpleDialog.leftText = leftText;
        SimpleDialog.rightText = rightText;
        SimpleDialog.listener = listener;
        return instance;
    }


    /**
     * Replaces the static listener, which the shared instance uses no matter who set the earlier
     * one.
     */
    public void setListener(SimpleDialogListener listener)
    {
        SimpleDialog.listener = listener;
    }


    public SimpleDialogListener getListener()
    {
        // Returns the static listener, which is null after dismiss() or a cancel.
        return listener;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_simple, null);

        imageView = (ImageView) view.findViewById(R.id.iv);
        messageView = (TextView) view.findViewById(R.id.tv_msg);
        leftButton = (TextView) view.findViewById(R.id.tv_left_btn);
        rightButton = (TextView) view.findViewById(R.id.tv_right_btn);

        // The placeholder shows while any of the three loads below is still pending.
        RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.img_place_holder);

        // 如果没有指定要显示的图片，显示默认的
        if (TextUtils.isEmpty(imageSource))
        {
            Glide.with(getActivity())
                    .load(Integer.valueOf(R.mipmap.img_redok))
                    .apply(requestOptions)
                    .into(imageView);
        }
        else
        {
            try
            {
                // A string such as "123" parses and is loaded as a resource id. A web address
                // fails to parse, and the catch loads it as a string instead.
                int id = Integer.parseInt(imageSource);
                Glide.with(getActivity()).load(Integer.valueOf(id)).apply(requestOptions).into(imageView);
            }
            catch (Exception e)
            {
                Glide.with(getActivity()).load(imageSource).apply(requestOptions).into(imageView);
            }
        }

        // Null or empty text leaves the layout's own text in that view.
        if (!TextUtils.isEmpty(message))
        {
            messageView.setText(message);
        }

        if (!TextUtils.isEmpty(leftText))
        {
            leftButton.setText(leftText);
        }

        if (!TextUtils.isEmpty(rightText))
        {
            rightButton.setText(rightText);
        }

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        WindowManager.LayoutParams params = window.getAttributes();
        // Width is the screen width less 80 dp, height is the full screen height, and the window
        // is centred.
        params.width = ScreenUtils.getScreenWidth(getActivity()) - DensityUtil.dipToPx(getActivity(), 80.0F);
        params.height = ScreenUtils.getScreenHeight(getActivity());
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        return dialog;
    }


    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        if (id == R.id.tv_left_btn)
        {
            if (listener != null)
            {
                // Passes the stored left text, which is null if the caller gave none; the dialog
                // stays open unless the listener closes it.
                listener.onLeftClick(v, leftText);
            }
        }
        else if (id == R.id.tv_right_btn)
        {
            if (listener != null)
            {
                // Passes the stored right text, which is null if none was given; the same rule
                // applies.
                listener.onRightClick(v, rightText);
            }
        }
    }


    @Override
    public void dismiss()
    {
        super.dismiss();
        // After this, a show() without a new obtain() finds every input null and falls back to the
        // default image and the layout's texts.
        clearInputs();
    }


    @Override
    public void onCancel(DialogInterface dialog)
    {
        // A cancel by back key or outside tap does not go through dismiss(), so the inputs are
        // cleared here too.
        super.onCancel(dialog);
        clearInputs();
    }


    /**
     * Resets the shared inputs; dismiss() and cancelling both call it.
     */
    private void clearInputs()
    {
        listener = null;
        imageSource = null;
        message = null;
        rightText = null;
        leftText = null;
    }


    @Override
    public void onDestroyView()
    {
        // The views belong to the destroyed view tree; dropping them lets that tree be released
        // while the shared instance lives on.
        super.onDestroyView();

        imageView = null;
        messageView = null;
        leftButton = null;
        rightButton = null;
    }


    /**
     * 对话框监听器
     */
    public interface SimpleDialogListener
    {
        void onLeftClick(View button, String leftText);

        void onRightClick(View button, String rightText);
    }
}
