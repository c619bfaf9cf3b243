/*
 * Fills each row of a stock portfolio list from StarStockBean.DataBean: it sets the name, code,
 * recent rise with a percent sign, rise time, today's rise colored by sign, the stock it belongs
 * to, and a description.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.bean.StarStockBean;

import java.util.List;

public class StarStockAdapter extends BaseListAdapter {
    public StarStockAdapter(Context context, List data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void convert(View convertView, ViewHolder holder, int position, ViewGroup parent) {
        TextView name = (TextView) holder.findView(R.id.tv_name);//大牛名称
        TextView code = (TextView) holder.findView(R.id.tv_code);//大牛编号N1
        TextView increase =(TextView)holder.findView(R.id.tv_increase_count);//近期涨幅
        TextView increaseDays =(TextView)holder.findView(R.id.tv_increase);//涨停天数
        TextView increase2 =(TextView)holder.findView(R.id.tv_increase_count_2);//股票涨幅
        TextView increaseDays2 =(TextView)holder.findView(R.id.tv_increase_2);//股票名称
        TextView intro =(TextView)holder.findView(R.id.tv_intro);//大牛投资组合简介
        // The base list is raw-typed, so the cast relies on every element being this bean; a null
        // entry leaves the row unchanged.
        StarStockBean.DataBean item = (StarStockBean.DataBean) data.get(position);
        if (item != null) {
            name.setText(item.getTitle());
            code.setText(item.getCode());
            // The percent sign is added here, so the bean holds the bare number.
            increase.setText(item.getRecent_rise()+"%");
            increaseDays.setText(item.getRise_time());
            // A negative rise is shown in green and zero or above in the color parsed from the hex
            // string: -1.5 shows "-1.5%" in green, and 0 shows "0%" in the parsed color.
            if(item.getToday_rise()<0){
                increase2.setTextColor(Color.GREEN);
                increase2.setText(item.getToday_rise()+"%");
            }else{
                increase2.setTextColor(Color.parseColor("#D1141A"));
                increase2.setText(item.getToday_rise()+"%");
            }
            increaseDays2.setText(item.getBelong());
            intro.setText(item.getContent());
        }
    }}
