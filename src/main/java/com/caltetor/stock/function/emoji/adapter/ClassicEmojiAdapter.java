/*
 * Binds one emoji image per grid cell. convert reads the ClassicEmojiBean at the cell's position
 * from the inherited data list and has Glide load its drawable resource id into the cell's
 * ImageView, with a small placeholder shown while loading. Position 75 is the exception: there the
 * image is hidden.
 */
package com.caltetor.stock.function.emoji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.bean.ClassicEmojiBean;

import java.util.List;

public class ClassicEmojiAdapter extends BaseListAdapter {
    @Override
    protected void convert(View convertView, ViewHolder holder, int position, ViewGroup parent) {
        ImageView iv = (ImageView) holder.findView(R.id.iv_classic_emoji_adapter);

        ClassicEmojiBean classicEmojiBean = (ClassicEmojiBean) data.get(position);
        // position 75 shows no emoji image
        if (classicEmojiBean != null && position != 75) {
            iv.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.img_small_place_holder).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(context).load(Integer.valueOf(classicEmojiBean.getResId())).apply(options).into(iv);
        } else if (position == 75) {
            // INVISIBLE keeps the cell's space in the grid. A null bean at any other position
            // changes nothing, so a recycled view keeps whatever it showed before.
            iv.setVisibility(View.INVISIBLE);
        }
    }

    public ClassicEmojiAdapter(Context context, List data, int resId) {
        super(context, data, resId);
    }
}
