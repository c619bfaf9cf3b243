/*
 * Binds VideoTypeBean.Video entries into cells showing cover, upload date, click count and title;
 * VideoTypeAdapter uses it for each category's grid. A cover that starts with "http" is loaded
 * unchanged, and any other cover is prefixed with the app host's address.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.bean.VideoTypeBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class VideoAdapter extends BaseListAdapter {

    public VideoAdapter(Context context, List data, int layoutResId) {
        super(context, data, layoutResId);
    }




    @Override
    protected void convert(View view, ViewHolder holder, int position, ViewGroup parent) {
        ImageView iv=(ImageView) holder.findView(R.id.iv_video_adapter);
        TextView tvDate=(TextView)holder.findView(R.id.tv_date_video_adapter);
        TextView tvNumber=(TextView)holder.findView(R.id.tv_number_video_adapter);
        TextView tv=(TextView)holder.findView(R.id.tv_video_adapter);
        // The data list must hold VideoTypeBean.Video objects for this cast.
        VideoTypeBean.Video video= (VideoTypeBean.Video) data.get(position);
        if (video!=null){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            // Seconds are scaled to milliseconds in long arithmetic, e.g. 1600000000 becomes
            // 1600000000000, then formatted as yyyy-MM-dd in the default time zone.
            tvDate.setText(sdf.format(video.getAdd_time() * 1000L));
            // Concatenating with "" yields a String, so a numeric count is never passed to setText
            // as a resource id.
            tvNumber.setText(video.getClick() + "");
            tv.setText(video.getTitle() + "");
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.img_place_holder);
            // Relative cover paths are served from the app's host
            if (!TextUtils.isEmpty(video.getCover())&& video.getCover().startsWith("http")) {
                Glide.with(context).load(video.getCover()).apply(options).into(iv);
            }else{
                Glide.with(context).load("https://app.stock.example/"+video.getCover()).apply(options).into(iv);
            }
        }
    }
}
