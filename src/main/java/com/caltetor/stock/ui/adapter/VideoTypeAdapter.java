/*
 * Each row is a video category with a title header, a "more" control and a CustomGridView that
 * shows at most four of the category's videos through a VideoAdapter. Tapping the header or the
 * more control opens VideoListActivity for the category, and tapping a grid cell opens
 * VideoPlay2Activity with that video's fields as extras. Each bind builds a new grid adapter and
 * clears the old listeners, so a recycled row carries nothing from the category it showed before.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.bean.VideoTypeBean;
import com.caltetor.stock.ui.activity.VideoListActivity;
import com.caltetor.stock.ui.activity.VideoPlay2Activity;
import com.caltetor.stock.widget.CustomGridView;

import java.util.ArrayList;
import java.util.List;

public class VideoTypeAdapter extends BaseListAdapter {
    /**
     * Replaced on every convert call, so it only refers to the grid adapter of the row bound most
     * recently.
     */
    private VideoAdapter videoAdapter;

    public VideoTypeAdapter(Context context, List data, int layoutResId) {
        super(context, data, layoutResId);
    }

    @Override
    protected void convert(View view, ViewHolder holder, int position, ViewGroup parent) {
        // A fresh list per bind; the grid adapter and the item click listener both hold it, so
        // each row's grid reads only its own videos.
        final List<VideoTypeBean.Video> videos=new ArrayList<>();
        TextView tvTitle=(TextView)holder.findView(R.id.tv_video_type_adapter);
        TextView ivMore=(TextView)holder.findView(R.id.iv_video_type_adapter);
        RelativeLayout rlTitle=(RelativeLayout)holder.findView(R.id.rl_video_type_adapter);
        CustomGridView gv=(CustomGridView)holder.findView(R.id.gv_video_type_adapter);

        videoAdapter=new VideoAdapter(context,videos,R.layout.adapter_video);
        gv.setAdapter(videoAdapter);
        videos.clear();
        // Listeners are cleared before the data check, so a category with no videos leaves the
        // header and more control doing nothing instead of opening an earlier category.
        rlTitle.setOnClickListener(null);
        ivMore.setOnClickListener(null);
        final VideoTypeBean.Data category= (VideoTypeBean.Data) data.get(position);
        if (category!=null){
            tvTitle.setText(category.getTitle());
            List<VideoTypeBean.Video> categoryVideos=category.getList();
            if ((categoryVideos!=null&&categoryVideos.size()>0)){
                // Show at most the first four videos of the category
                if (categoryVideos.size()<=4){
                    // For example, a category with 7 videos shows only categoryVideos[0..3].
                    videos.addAll(categoryVideos);
                }else {
                    for (int i=0;i<4;i++){
                        videos.add(categoryVideos.get(i));
                    }
                }
                // The list was filled after setAdapter, so the grid must be told its data changed.
                videoAdapter.notifyDataSetChanged();
                rlTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context, VideoListActivity.class);
                        // The list screen gets id 0 along with the category's cid and title; the
                        // more control below sends the same extras.
                        intent.putExtra("id", 0);
                        intent.putExtra("cid",category.getId());
                        intent.putExtra("title",category.getTitle());
                        context.startActivity(intent);
                    }
                });
                ivMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context, VideoListActivity.class);
                        intent.putExtra("id", 0);
                        intent.putExtra("cid",category.getId());
                        intent.putExtra("title",category.getTitle());
                        context.startActivity(intent);
                    }
                });
                gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(context, VideoPlay2Activity.class);
                        intent.putExtra("id", videos.get(position).getId());
                        intent.putExtra("cid", videos.get(position).getCid());
                        intent.putExtra("title", videos.get(position).getTitle());
                        intent.putExtra("cover", videos.get(position).getCover());
                        intent.putExtra("content", videos.get(position).getContent());
                        intent.putExtra("openpwd", videos.get(position).getOpenpwd());
                        intent.putExtra("password", videos.get(position).getPassword());
                        intent.putStringArrayListExtra("no_password", videos.get(position).getNo_password());
                        // Concatenating with "" turns a null URL or info into the text "null"
                        // rather than a null extra.
                        intent.putExtra("release_url", "" + videos.get(position).getRelease_url());
                        intent.putExtra("info", "" + videos.get(position).getInfo());
                        intent.putExtra("add_time", videos.get(position).getAdd_time());
                        context.startActivity(intent);
                    }
                });
            }
        }
    }
}
