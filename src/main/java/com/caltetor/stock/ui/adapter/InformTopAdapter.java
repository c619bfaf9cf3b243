/*
 * Binds one news item per row of a top-section layout: title, summary, click count, cover and
 * publish time. It hides the right column and its divider for some categories. Covers that start
 * with "http" load as full URLs, other paths are prefixed with the static host, and a missing
 * cover loads a placeholder.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.bean.InformBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class InformTopAdapter extends BaseListAdapter {
    public InformTopAdapter(Context context, List list, int layoutResId) {
        super(context, list, layoutResId);
    }

    @Override
    protected void convert(View contentView, ViewHolder holder, int position, ViewGroup parent) {
        TextView title = (TextView) holder.findView(R.id.tv_title_information_adapter);
        TextView info = (TextView) holder.findView(R.id.tv_brief_information_adapter);
        TextView read = (TextView) holder.findView(R.id.tv_read_information_adapter);
        ImageView icon = (ImageView) holder.findView(R.id.iv_inform_information_adapter);
        TextView date = (TextView) holder.findView(R.id.tv_inform_time_information_adapter);

        View dividerBottom = holder.findView(R.id.v_top_medium_information_adapter);
        LinearLayout left = (LinearLayout) holder.findView(R.id.ll_top_left_information_adapter);
        LinearLayout right = (LinearLayout) holder.findView(R.id.ll_top_right_information_adapter);


        InformBean.Inform inform = (InformBean.Inform) data.get(position);
        if (inform != null) {
            title.setText(inform.getTitle());
            info.setText(inform.getInfo());
            read.setText(inform.getClick()+"");

            String url = inform.getCover();

            // Category ids of 13 or more hide the divider and the right column, and lower ids show
            // them; for example, cid 12 shows the column and cid 13 hides it. Both branches set
            // visibility because a recycled row may carry the other state.
            if (inform.getCid()>=13){
                dividerBottom.setVisibility(View.GONE);
                right.setVisibility(View.GONE);
            }else {
                dividerBottom.setVisibility(View.VISIBLE);
                right.setVisibility(View.VISIBLE);
            }
            if (url !=null&&!url.equals("")){
                // The "http" prefix also matches "https" URLs, which load unchanged.
                if (url.startsWith("http")){
                    Glide.with(context).load(inform.getCover()).into(icon);
                }else {
                    Glide.with(context).load("https://static.example/"+inform.getCover()).into(icon);
                }
            }else {
                Glide.with(context).load(R.mipmap.img_place_holder).into(icon);
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            // Seconds are multiplied to milliseconds, and the time is formatted in the device's
            // default time zone.
            long time = inform.getAdd_time() * 1000L;
            date.setText(simpleDateFormat.format(time));
        }
    }
}
