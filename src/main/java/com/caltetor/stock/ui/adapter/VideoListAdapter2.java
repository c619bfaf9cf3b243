/*
 * Binds VideoListBean.Data entries into BaseListAdapter rows with cover image, title, upload date
 * and click count. The cover is always loaded as a path under the app host, and add_time is read
 * as seconds.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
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

public class VideoListAdapter2 extends BaseListAdapter{

    public VideoListAdapter2(Context context, List data, int layoutResId) {
        super(context, data, layoutResId);
    }

    @Override
    protected void convert(View view, ViewHolder holder, int position, ViewGroup parent) {

        ImageView iv=(ImageView)holder.findView(R.id.iv_video_list_adapter);
        // The title view in the layout must be an AppCompatTextView, or this cast throws.
        AppCompatTextView tv=(AppCompatTextView)holder.findView(R.id.tv_video_list_adapter);
        TextView tv2=(TextView)holder.findView(R.id.tv_2_video_list_adapter);
        TextView tvNumber=(TextView)holder.findView(R.id.tv_number_video_list_adapter);
        // The data list must hold VideoListBean.Data objects for this cast.
        VideoListBean.Data video= (VideoListBean.Data) data.get(position);
        if (video!=null){
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.img_place_holder);
            Glide.with(context).load("https://app.stock.example/"+video.getCover()).apply(options).into(iv);
            tv.setText(video.getTitle() + "");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The L suffix makes the seconds-to-milliseconds product long, so 1600000000 becomes
            // 1600000000000 without int overflow.
            String time = sdf.format(video.getAdd_time() * 1000L);
            tv2.setText(time);
            tvNumber.setText(video.getClick()+"");
        }
    }
}
