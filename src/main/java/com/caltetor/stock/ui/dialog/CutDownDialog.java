/*
 * Shows a dialog with a title and a time text. Tapping the time closes it and reports the title to
 * an OnTimeClickListener. Two factory methods fill static fields on one shared instance:
 * obtainWithTime() turns seconds into mm:ss through formatTime() and toClockText(), while
 * obtainWithText() takes the text ready-made. onCreateDialog() reads those statics, so an obtain
 * call must come before show(). setListener() must be called on the instance before the time is
 * tapped, or the tap only dismisses.
 */
package com.caltetor.stock.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.ui.listener.OnViewClickListener;
import com.caltetor.stock.ui.listener.SingleClick;
import com.stock.util.DensityUtil;
import com.stock.util.GradientShape;
import com.stock.util.ScreenUtils;

/**
 * 倒计时对话框
 */
public class CutDownDialog extends DialogFragment
{
    /**
     * Created lazily by either factory method; both return this same fragment.
     */
    private static CutDownDialog instance;
    private static final int DEFAULT_CODE = 1911;
    TextView timeView;
    /**
     * Seconds last passed to obtainWithTime(); obtainWithText() leaves it holding the earlier
     * value.
     */
    private static int time;
    /**
     * The text shown in tv_time, set by both factory methods.
     */
    private static String timeText = "";
    private static String title = "";
    /**
     * Instance field, so it is kept across obtain calls on the shared instance and stays null
     * until setListener() is called.
     */
    private OnTimeClickListener listener;


    /**
     * Sets title and time; timeText is set to the time formatted as a clock, and that text is what
     * tv_time displays.
     */
    public static CutDownDialog obtainWithTime(String title, int time)
    {
        if (instance == null)
        {
            synchronized (CutDownDialog.class)
            {
                if (instance == null)
                {
                    instance = new CutDownDialog();
                }
            }
        }

        CutDownDialog.title = title;
        CutDownDialog.time = time;
        // instance is non-null at this point, which lets static code call the instance method
        // formatTime().
        CutDownDialog.timeText = instance.formatTime(time);
        return instance;
    }


    /**
     * Creates the instance the same way as obtainWithTime(), but uses timeText as given and does
     * not change time.
     */
    public static CutDownDialog obtainWithText(String title, String timeText)
    {
        if (instance == null)
        {
            synchronized (CutDownDialog.class)
            {
                if (instance == null)
                {
                    instance = new CutDownDialog();
                }
            }
        }

        CutDownDialog.title = title;
        CutDownDialog.timeText = timeText;
        return instance;
    }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_cut_down, null);

        TextView titleView = (TextView) view.findViewById(R.id.tv_3);
        timeView = (TextView) view.findViewById(R.id.tv_time);
        // White background with 15 dp corners, converted to pixels for the current screen.
        GradientDrawable gd = new GradientShape.Builder()
                .setCornerRadius((float) DensityUtil.dipToPx(getActivity(), 15.0F))
                .setSolidColor(Color.WHITE)
                .build();
        timeView.setBackgroundDrawable(gd);
        timeView.setText(timeText);
        titleView.setText("" + title);

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        timeView.setOnClickListener(new OnViewClickListener()
        {
            @SingleClick(overtime = 1000L)
            @Override
            public void onSingleClick(View v, long id)
            {
                // Dismisses first, then passes the title to the listener if one was set.
                dismiss();

                if (listener != null)
                {
                    // title is the static field, so this is the title from the most recent obtain
                    // call.
                    listener.onTimeClick(title);
                }
            }
        });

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


    private String formatTime(int time)
    {
        return toClockText(time);
    }


    /**
     * Splits seconds into whole minutes and the remainder and pads each part below 10 with a
     * leading zero. For example, 125 gives 2 and 5, which becomes "02:05", and 3725 gives "62:05",
     * because minutes are never folded into hours.
     */
    private String toClockText(int time)
    {
        int minute = time / 60;
        int second = time % 60;
        String minuteText = minute < 10 ? "0" + minute : "" + minute;
        String secondText = second < 10 ? "0" + second : "" + second;
        return minuteText + ":" + secondText;
    }


    public void setListener(OnTimeClickListener listener)
    {
        this.listener = listener;
    }


    /**
     * Callback for a tap on the time text; it receives the title that was shown.
     */
    public interface OnTimeClickListener
    {
        void onTimeClick(String title);
    }
}
