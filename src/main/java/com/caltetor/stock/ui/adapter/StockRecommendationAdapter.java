/*
 * Fills each stock recommendation row with name, code, company overview, recommendation reason,
 * and the recommendation time formatted to the minute with a fixed suffix.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.bean.StockRecommendationBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class StockRecommendationAdapter extends BaseListAdapter {
    public StockRecommendationAdapter(Context context, List data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void convert(View convertView, ViewHolder holder, int position, ViewGroup parent) {
        TextView name = (TextView) holder.findView(R.id.tv_name_stock_recommendation_adapter);//名称
        TextView code = (TextView) holder.findView(R.id.tv_code_stock_recommendation_adapter);//代码
        TextView time = (TextView) holder.findView(R.id.tv_time_stock_recommendation_adapter);//推荐时间
        TextView brief = (TextView) holder.findView(R.id.tv_brief_stock_recommendation_adapter);//公司简介
        TextView introduce = (TextView) holder.findView(R.id.tv_introduce_stock_recommendation_adapter);//推荐简介
        // The base list is raw-typed, so the cast relies on each element being a
        // StockRecommendation; a null entry leaves the row as it was.
        StockRecommendationBean.StockRecommendation item = (StockRecommendationBean.StockRecommendation) data.get(position);
        if (item != null) {
            name.setText(item.getTitle());
            code.setText(item.getMark());
            // recommend_time is in seconds, so 1000L turns it into milliseconds and keeps the
            // product in long; a new formatter per bind uses the default time zone.
            time.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(item.getRecommend_time()*1000L) + " 推荐");
            brief.setText(item.getOverview());
            introduce.setText(item.getReason());
        }
    }
}
