/*
 * List adapter that binds HotCity items into rows. For each position it takes the item from the
 * inherited data list, casts it to HotCity, and puts its city name into tv_city_hot_city of the
 * row layout given as layoutId.
 */
package com.caltetor.stock.widget.addressview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.widget.addressview.bean.HotCity;

import java.util.List;

/**
 * 地址选择上方的热门城市格子，每格显示城市名。
 */
public class HotCityAdapter extends BaseListAdapter {

    public HotCityAdapter(Context context, List<HotCity> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void convert(View convertView, ViewHolder viewHolder, int position, ViewGroup parent) {
        HotCity city = (HotCity) data.get(position);
        TextView nameView = viewHolder.findView(R.id.tv_city_hot_city);
        nameView.setText(city.getCityName());
    }
}
