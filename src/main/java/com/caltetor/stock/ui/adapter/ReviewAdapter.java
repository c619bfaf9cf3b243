/*
 * Fills each review row of a BaseListAdapter list: the avatar is loaded by Glide through
 * AvatarTransform with a placeholder, then name, time and text are set and the star count goes to
 * the custom RatingBar.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.bean.VideoInfoBean;
import com.caltetor.stock.ui.loader.AvatarTransform;
import com.caltetor.stock.widget.RatingBar;

import java.util.List;

public class ReviewAdapter extends BaseListAdapter {
    public ReviewAdapter(Context context, List data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void convert(View convertView, ViewHolder holder, int position, ViewGroup parent) {
        ImageView avatar = (ImageView) holder.findView(R.id.iv_avatar);
        TextView name = (TextView) holder.findView(R.id.tv_name);
        RatingBar rb = (RatingBar) holder.findView(R.id.rb);
        TextView time = (TextView) holder.findView(R.id.tv_time);
        TextView evaluate = (TextView) holder.findView(R.id.tv_evaluate);
        // The base list is raw-typed, so the cast relies on every element being a review; a null
        // entry leaves the row's views as they were.
        VideoInfoBean.DataBean.ReviewBean item = (VideoInfoBean.DataBean.ReviewBean) data.get(position);
        if (item != null) {
            // The placeholder shows while the avatar loads; the transform is applied to the loaded
            // image.
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.mipmap.img_avatar)
                    .transform(new AvatarTransform(context));

            Glide.with(context).load(item.getUface()).apply(options).into(avatar);
            name.setText(item.getUtitle());
            time.setText(item.getAdd_time());
            evaluate.setText(item.getContent());
            int star = item.getStar();
            // A star count of zero or less shows the full 5: 0 gives 5.0, and 3 gives 3.0.
            float rating = star <= 0 ? 5 : star * 1f;
            rb.setCheckedStar(rating);
        }
    }
}
