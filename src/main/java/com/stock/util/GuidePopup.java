/*
 * Shows a full-screen, unfocusable guide overlay below an anchor view, with a GIF and a hint, and
 * dims the host Activity window while it is up. create() stores the Context in a static field
 * shared by every instance, so it must run before showPopup, which otherwise returns without
 * showing anything. The first tap on line_show swaps the GIF and hint; the next tap dismisses the
 * popup, restores alpha 1.0 and clears both static fields.
 */
package com.stock.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltetor.stock.R;

public class GuidePopup {
  
  public static class ViewSpec {
    public int first;
    public int second;
    public int third;
    public String text;

    public ViewSpec(int first, int second, int third, String text) {
      this.first = first;
      this.second = second;
      this.third = third;
      this.text = text;
    }

  }
    
	/**
	 * Holds only the most recently shown popup; each showPopup call overwrites it and both dismiss
	 * paths reset it to null.
	 */
	public static PopupWindow popupWindow;
    private static GuidePopup instance;
    /**
     * Window alpha applied while the popup shows; 0.5 unless setAlpha is called before showPopup.
     */
    private float alpha = 0.5f;
    private static Context context;

    /**
     * Per instance and false until the first tap; once true, the next tap dismisses instead of
     * swapping the GIF.
     */
    private boolean expanded;



    public static GuidePopup create(Context context) {
      GuidePopup.context = context;
        return new GuidePopup();
    }

    public GuidePopup setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }



    public static void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // Points context at the popup's own context so applyWindowAlpha restores the window
            // that hosts it, then puts the saved value back, or null when it was that same
            // context.
            Context current = context;
            context = popupWindow.getContentView().getContext();
            new GuidePopup().applyWindowAlpha(1.0f);
            context = current == context ? null : current;
            popupWindow = null;
        }
        popupWindow = null;
    }

    public void showPopup(int layoutId ,View anchor) {
      if (context == null) {
            return;
        }
        // A finishing Activity is skipped, so no popup or dimming is applied to a window being
        // torn down.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        View contentView = LayoutInflater.from(context).inflate(layoutId, null, false);
        final LinearLayout mLine = contentView.findViewById(R.id.line_show);
        final ImageView im_Gif = contentView.findViewById(R.id.im_gif);
        Glide.with(context).asGif()
          .load(Integer.valueOf(R.drawable.guide_mess_click))
            .into(im_Gif);
        final TextView tv_mess = contentView.findViewById(R.id.tv_mess);
        tv_mess.setText("点击图片");
        // MATCH_PARENT for both sides, so the overlay covers the screen. Passing false keeps it
        // unfocusable.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        mLine.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
          if(GuidePopup.this.expanded){
              if (popupWindow != null && popupWindow.isShowing()) {
                  popupWindow.dismiss();
              }
              GuidePopup.this.applyWindowAlpha(1.0f);
              popupWindow = null;
              context = null;
              return;
          }
          Glide.with(context).asGif()
          .load(Integer.valueOf(R.drawable.guide_mess_))
          .into(im_Gif);
          tv_mess.setText("拖拽放大");
          GuidePopup.this.expanded = true;
              }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        // Dims the window before showing. A tap-to-dismiss and dismissPopup() both reset alpha.
        applyWindowAlpha(this.alpha);
        popupWindow.showAsDropDown(anchor);
    }

    
    /**
     * The stored context must be an Activity for the casts below. Only exactly 1.0f clears
     * FLAG_DIM_BEHIND; any other value, 0.5 or even 0.99, adds it.
     */
    public void applyWindowAlpha(float alpha) {
        if (context != null) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alpha;
            if (alpha == 1.0f) {
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

}
