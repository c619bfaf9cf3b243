/*
 * Shows one image in a full-screen PhotoView that Glide loads. Tapping the image or outside it
 * closes the dialog. obtain() sets the static imageUrl on a shared instance before show(), and
 * both dismiss() and onDestroy() reset it to null. Each showing therefore needs a fresh obtain()
 * call, or the placeholder appears.
 */
package com.caltetor.stock.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.caltetor.stock.R;
import com.stock.util.ScreenUtils;

/**
 * 放大查看图片
 */
public class EnlargeImageDialog extends DialogFragment
{
    /**
     * Created lazily by obtain(); every caller shares this fragment.
     */
    private static EnlargeImageDialog instance;
    /**
     * Read once in onCreateDialog(); a null or empty value selects the placeholder image.
     */
    private static String imageUrl = "";
    private RelativeLayout container;
    private PhotoView photoView;


    public static EnlargeImageDialog obtain(String imageUrl)
    {
        if (instance == null)
        {
            synchronized (EnlargeImageDialog.class)
            {
                if (instance == null)
                {
                    instance = new EnlargeImageDialog();
                }
            }
        }

        // Overwritten on every call, even when the instance already existed.
        EnlargeImageDialog.imageUrl = imageUrl;
        return instance;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_enlarge_image, null);

        photoView = (PhotoView) view.findViewById(R.id.pv);
        container = (RelativeLayout) view.findViewById(R.id.rl);

        // The Object casts let one expression pass Glide either a drawable resource id or the URL
        // string; TextUtils.isEmpty() treats null as empty.
        Glide.with(getActivity())
                .load(TextUtils.isEmpty(imageUrl) ? (Object) Integer.valueOf(R.mipmap.img_place_holder) : (Object) imageUrl)
                .into(photoView);

        photoView.enable();

        photoView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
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


    /**
     * Clears imageUrl after closing, so a later show without obtain() falls back to the
     * placeholder.
     */
    @Override
    public void dismiss()
    {
        super.dismiss();
        imageUrl = null;
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Dismisses on destroy, when the screen may be gone already, and clears imageUrl.
        dismissAllowingStateLoss();
        imageUrl = null;
    }
}
