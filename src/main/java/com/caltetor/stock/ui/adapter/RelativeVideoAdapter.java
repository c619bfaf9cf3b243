/*
 * Binds VideoListBean.Data entries into BaseListAdapter rows, showing cover image, upload date,
 * click count and title. Views are found by id through the base class's ViewHolder, and the cover
 * path is always appended to the app host's base address.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.bean.VideoListBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class RelativeVideoAdapter extends BaseListAdapter {
    public RelativeVideoAdapter(Context context, List data, int layoutResId) {
        super(context, data, layoutResId);
    }

    @Override
    protected void convert(View view, ViewHolder holder, int position, ViewGroup parent) {
        ImageView iv=(ImageView) holder.findView(R.id.iv_video_relative_adapter);
        TextView tvDate=(TextView)holder.findView(R.id.tv_date_video_relative_adapter);
        TextView tvNumber=(TextView)holder.findView(R.id.tv_number_video_relative_adapter);
        TextView tv=(TextView)holder.findView(R.id.tv_video_relative_adapter);
        // The data list must hold VideoListBean.Data objects; any other element type throws
        // ClassCastException here.
        VideoListBean.Data video= (VideoListBean.Data) data.get(position);
        if (video!=null){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            // add_time is in seconds; the L suffix keeps the product in long arithmetic, so
            // 1600000000 becomes 1600000000000 ms without int overflow.
            tvDate.setText(sdf.format(video.getAdd_time() * 1000L));
            // Concatenating with "" yields a String, so a numeric count goes to
            // setText(CharSequence) and is never taken as a resource id.
            tvNumber.setText(video.getClick() + "");
            tv.setText(video.getTitle() + "");
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.img_place_holder);
            // The cover is always treated as a path relative to the host, even when it is empty.
            Glide.with(context).load("https://app.stock.example/"+video.getCover()).apply(options).into(iv);
        }
    }
}
