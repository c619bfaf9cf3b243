/*
 * RecyclerView adapter for radio items. Each row shows a name, a title, a play count and the cover
 * image twice: once plain as a background and once through AvatarTransform. When the item is
 * marked as playing, the row shows an extra panel and spins the transformed cover. The spin
 * animators are kept per view in a map, so rebinding the same view reuses its animator instead of
 * creating a new one.
 */
package com.caltetor.stock.ui.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caltetor.stock.R;
import com.caltetor.stock.bean.RadioBean;
import com.caltetor.stock.ui.loader.AvatarTransform;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class RadioAdapter extends BaseQuickAdapter<RadioBean, BaseViewHolder> {

    /**
     * Maps each cover view to its rotation animator. The keys are weakly held, so an entry goes
     * once its view is no longer referenced elsewhere.
     */
    private final Map<View, ObjectAnimator> mRotateAnims = new WeakHashMap<>();

    public RadioAdapter(int layoutResId, @Nullable List<RadioBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RadioBean item) {
        if (item == null) {
            return;
        }

        TextView tvName = (TextView) helper.getView(R.id.tv_name);
        // The name view is hidden when the name is null, empty or only whitespace. Otherwise it is
        // shown, which also undoes a hide left over from a recycled row.
        if (TextUtils.isEmpty(item.getName()) || item.getName().trim().equals("")) {
            tvName.setVisibility(View.GONE);
        } else {
            tvName.setText(item.getName());
            tvName.setVisibility(View.VISIBLE);
        }

        // The empty-string concatenation turns non-String title and play-count values into text.
        helper.setText(R.id.tv_title, "" + item.getTitle())
        .setText(R.id.tv_online_count, "" + item.getPlayedTime());
        // Both image views get the same cover. The background has no transformation and so gets a
        // placeholder, while the transformed cover does not.
        loadImage(helper, R.id.iv_bg, item.getCover(), null);
        loadImage(helper, R.id.iv_cover, item.getCover(), new AvatarTransform(mContext));

        //播放动效
        ConstraintLayout cl = (ConstraintLayout) helper.getView(R.id.cl2);
        ImageView iv_cover = (ImageView) helper.getView(R.id.iv_cover);
        // The playing flag is an int, and only the value 1 counts as playing. Every other value
        // hides the panel and stops the spin.
        if (item.isPlaying() == 1) {
            cl.setVisibility(View.VISIBLE);
            setRotating(true, iv_cover);
        } else {
            cl.setVisibility(View.GONE);
            setRotating(false, iv_cover);
        }

    }

    /**
     * 设置封面的旋转动画
     */
    public void setRotating(boolean rotating, View view) {
        if (view == null) {
            return;
        }

        // Each view has at most one animator. It is created on first use and reused afterwards, so
        // repeated binds never stack several animations on one view.
        ObjectAnimator mRotateAnim = mRotateAnims.get(view);
        if (mRotateAnim == null) {
            // The animation turns the view from 0 to 360 degrees, one full turn every 15000 ms (15
            // seconds).
            mRotateAnim = ObjectAnimator.ofFloat(view, "rotation", 0, 360)
                    .setDuration(15000);
            mRotateAnim.setRepeatMode(ValueAnimator.RESTART);
            // A repeat count of -1 means infinite. Together with RESTART and a linear
            // interpolator, this gives a steady, endless spin.
            mRotateAnim.setRepeatCount(-1);
            mRotateAnim.setInterpolator(new LinearInterpolator());
            mRotateAnims.put(view, mRotateAnim);
        }

        if (rotating) {
            // Start is only called when the animator is not already running, so a rebind of a
            // playing row does not restart the turn from 0.
            if (!mRotateAnim.isRunning()) {
                mRotateAnim.start();
            }
        } else {
            // end() jumps to the final value of 360 degrees, which looks the same as 0. The cover
            // therefore stops upright.
            mRotateAnim.end();
        }
    }

    /**
     * Loads any Glide source into the view with the given id. When a transformation is given, it
     * is applied and no placeholder is set. When it is null, the placeholder image is used both
     * while loading and on error.
     */
    public void loadImage(BaseViewHolder helper, int viewId, Object source,
                          com.bumptech.glide.load.resource.bitmap.BitmapTransformation transformation) {
        ImageView imageView = (ImageView) helper.getView(viewId);
        if (transformation != null) {
            com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .transform(transformation);
            Glide.with(mContext).load(source)
                    .apply(requestOptions)
                    .into(imageView);
        } else {
            com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.mipmap.img_place_holder)
                    .error(R.mipmap.img_place_holder);
            Glide.with(mContext).load(source)
                    .apply(requestOptions)
                    .into(imageView);
        }
    }
}
