/*
 * Binds one bonus-log entry per row of a BaseListAdapter list: convert fetches the row's three
 * text views from the holder, casts the item at that position to a log bean, and fills in its
 * title, creation time and amount.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.bean.BonusBean;

import java.util.List;

public class BonusLogAdapter extends BaseListAdapter {

    public BonusLogAdapter(Context context, List data, int layoutResId) {
        super(context, data, layoutResId);
    }

    @Override
    protected void convert(View dataView, BaseListAdapter.ViewHolder holder, int position, ViewGroup parent) {
        TextView typeView = (TextView) holder.findView(R.id.tv_type);
        TextView timeView = (TextView) holder.findView(R.id.tv_time);
        TextView pointView = (TextView) holder.findView(R.id.tv_point);

        BonusBean.DataBean.LogsBean bean = (BonusBean.DataBean.LogsBean) data.get(position);
        // A null entry skips binding, so the views keep whatever text they already held.
        if (bean != null) {
            typeView.setText(bean.getTitle());
            timeView.setText(bean.getCreate_time());
            pointView.setText(bean.getType() + bean.getPoint());
        }
    }
}
