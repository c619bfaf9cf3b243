/*
 * Binds course entries into rows of a BaseListAdapter list. For each position it casts the entry
 * to a course bean and loads the cover through Glide, with a placeholder shown until the image
 * arrives. It then writes the title, lecturer, time and lesson count, each with a fixed Chinese
 * label prefix.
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
import com.caltetor.stock.bean.ChargeClassBean;

import java.util.List;

public class ChargeClassAdapter extends BaseListAdapter {
    public ChargeClassAdapter(Context context, List data, int layoutResId) {
        super(context, data, layoutResId);
    }

    @Override
    protected void convert(View dataView, BaseListAdapter.ViewHolder holder, int position, ViewGroup parent) {

        ImageView coverView = (ImageView) holder.findView(R.id.iv_cover);
        TextView titleView = (TextView) holder.findView(R.id.tv_title);
        TextView teacherView = (TextView) holder.findView(R.id.tv_teacher);
        TextView timeView = (TextView) holder.findView(R.id.tv_time);
        TextView periodView = (TextView) holder.findView(R.id.tv_period);

        ChargeClassBean.DataBean item = (ChargeClassBean.DataBean) data.get(position);
        if (item != null) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.img_place_holder);
            Glide.with(context).load(item.getCover()).apply(options).into(coverView);
            titleView.setText(item.getTitle());
            teacherView.setText("主讲人：" + item.getTname());
            timeView.setText("时间：" + item.getAdd_time());
            // The time text is still set, but the view is hidden. INVISIBLE still reserves the
            // view's space in the layout, unlike GONE.
            timeView.setVisibility(View.INVISIBLE);
            periodView.setText("课时：" + item.getPeriod() + "课时");
        }
    }
}
