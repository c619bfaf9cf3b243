package com.caltetor.stock.function.emoji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.g.f;
import com.bumptech.glide.load.engine.h;
import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.bean.ClassicEmojiBean;

import java.util.List;

/**
 * Grid cells for the classic emoji list. Each data item is a ClassicEmojiBean.
 */
public class ClassicEmojiAdapter extends BaseListAdapter {
    @Override
    protected void convert(View convertView, ViewHolder holder, int position, ViewGroup parent) {
        ImageView iv = (ImageView) holder.findView(R.id.iv_classic_emoji_adapter);

        ClassicEmojiBean classicEmojiBean = (ClassicEmojiBean) data.get(position);
        // position 75 shows no emoji image
        if (classicEmojiBean != null && position != 75) {
            f options = new f().f(R.mipmap.img_small_place_holder).b(h.d);
            c_2.c(context).a(Integer.valueOf(classicEmojiBean.getResId())).a(options).a(iv);
        } else if (position == 75) {
            iv.setVisibility(View.INVISIBLE);
        }
    }

    public ClassicEmojiAdapter(Context context, List data, int resId) {
        super(context, data, resId);
    }
}
