/*
 * List adapter for any list of Place or its subtypes. Each row shows the item's name and uses its
 * checked flag to pick the text colour and to show or hide the check icon.
 */
package com.caltetor.stock.widget.addressview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.widget.addressview.bean.Place;

import java.util.List;

/**
 * 地址选择的省、市或县列表。选中的一项名称标红并显示勾。
 */
public class PlaceAdapter extends BaseListAdapter {

    private static final int COLOR_CHECKED = 0xFFD1141A;
    private static final int COLOR_NORMAL = 0xFF333333;

    public PlaceAdapter(Context context, List<? extends Place> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void convert(View convertView, ViewHolder viewHolder, int position, ViewGroup parent) {
        Place place = (Place) data.get(position);
        TextView nameView = viewHolder.findView(R.id.tv_place);
        ImageView checkView = viewHolder.findView(R.id.iv_check_place);
        nameView.setText(place.getName());
        // Both views read isChecked at bind time, so a flag changed on the data shows only once
        // the rows are bound again.
        nameView.setTextColor(place.isChecked() ? COLOR_CHECKED : COLOR_NORMAL);
        checkView.setVisibility(place.isChecked() ? View.VISIBLE : View.GONE);
    }
}
