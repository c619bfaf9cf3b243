/*
 * Fills one row of the consumption-record list: convert finds the three text views through the
 * holder, casts the item at the row position to GComsumeBean.DataBean, and writes its title,
 * creation time and points.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.bean.GComsumeBean;

import java.util.List;

/**
 * 消费记录适配器
 */

public class ConsumeRecordAdapter extends BaseListAdapter{

    public ConsumeRecordAdapter(Context context, List data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void convert(View convertView, ViewHolder holder, int position, ViewGroup parent) {
        TextView typeText = (TextView) holder.findView(R.id.tv_type);
        TextView timetext = (TextView) holder.findView(R.id.tv_time);
        TextView pointText = (TextView) holder.findView(R.id.tv_point);

        GComsumeBean.DataBean data = (GComsumeBean.DataBean) this.data.get(position);
        if (data != null) {
            typeText.setText(data.getTitle());
            timetext.setText(data.getCreate_time());
            // The point text is getType() + getValue(); when either is a String this joins them,
            // so "+" and "20" give "+20". A null item leaves whatever text a recycled row already
            // held.
            pointText.setText(data.getType() + data.getValue());
        }
    }
}
