/*
 * Binds one video of a course into a list row: its cover, title, extra text and play count. The
 * video marked as playing also gets a visible playing indicator and highlighted text. It relies on
 * the base class for the context, the data list and the holder whose findView returns the row's
 * views.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.bean.ClassInfoBean;

import java.util.List;

public class ClassVideoAdapter extends BaseListAdapter {
    public ClassVideoAdapter(Context context, List data, int viewItemId) {
        super(context, data, viewItemId);
    }

    @Override
    protected void convert(View view, ViewHolder holder, int position, ViewGroup parent) {
        ImageView coverView = (ImageView) holder.findView(R.id.iv_cover);
        RelativeLayout playStatusLayout = (RelativeLayout) holder.findView(R.id.rl_play_status);
        ImageView playIcon= (ImageView) holder.findView(R.id.iv_play);
        TextView nameView = (TextView) holder.findView(R.id.tv_class_name);
        TextView indexView = (TextView) holder.findView(R.id.tv_class_index);
        TextView countView = (TextView) holder.findView(R.id.tv_class_count);
        // Every element of data must be a VideoBean, or this cast throws.
        ClassInfoBean.DataBean.VideoBean bean = (ClassInfoBean.DataBean.VideoBean) data.get(position);

        if (bean != null) {
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.img_place_holder);
            Glide.with(context).load(bean.getCover()).apply(options).into(coverView);
            nameView.setText(bean.getTitle());
            indexView.setText(bean.getExtra());
            countView.setText("共"+bean.getView()+"次播放");
            // Both branches set the visibility and all three text colours, so a recycled row never
            // keeps the playing look of another video.
            if (bean.isPlaying()){
                Glide.with(context).load(R.mipmap.img_playing).apply(options).into(playIcon);
                playStatusLayout.setVisibility(View.VISIBLE);
                nameView.setTextColor(0xffc30000);
                indexView.setTextColor(0xffc30000);
                countView.setTextColor(0xffc30000);

            }else {
                playStatusLayout.setVisibility(View.GONE);
                nameView.setTextColor(0xff000000);
                indexView.setTextColor(0xff000000);
                countView.setTextColor(0xff000000);
            }

        }
    }
}
