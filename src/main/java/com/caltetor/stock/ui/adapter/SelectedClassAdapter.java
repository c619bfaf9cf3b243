/*
 * Binds one course row per ChildrenBean: Glide loads the cover with a placeholder shown until it
 * arrives, and the title, lecturer, total duration and lesson count are set, the last three behind
 * fixed labels.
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
import com.caltetor.stock.bean.SelectedClassBean;

import java.util.List;

public class SelectedClassAdapter extends BaseListAdapter {
    public SelectedClassAdapter(Context context, List data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void convert(View view, ViewHolder holder, final int position, ViewGroup parent) {
        ImageView iv_cover = (ImageView) holder.findView(R.id.iv_class_cover);
        TextView tv_class_name = (TextView) holder.findView(R.id.tv_class_name);
        TextView tv_class_teacher = (TextView) holder.findView(R.id.tv_class_teacher);
        TextView tv_class_duration = (TextView) holder.findView(R.id.tv_class_duration);
        TextView tv_class_times = (TextView) holder.findView(R.id.tv_class_times);
        SelectedClassBean.DataBean.ChildrenBean childrenBean =
                (SelectedClassBean.DataBean.ChildrenBean) data.get(position);
        // A null item leaves the recycled row showing its previous content.
        if (childrenBean != null) {
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.img_place_holder);
            Glide.with(context).load(childrenBean.getCover()).apply(options).into(iv_cover);
            tv_class_name.setText(childrenBean.getTitle());
            tv_class_teacher.setText("主讲人：" + childrenBean.getTname());
            tv_class_duration.setText("总时长：" + childrenBean.getHours());
            // A period of 12 shows "课时：12课时".
            tv_class_times.setText("课时：" + childrenBean.getPeriod() + "课时");
        }
    }
}
