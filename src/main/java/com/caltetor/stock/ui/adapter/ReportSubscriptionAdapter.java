/*
 * RecyclerView adapter for report subscription choices. Each row shows the title, the price and
 * the marked price with a strike-through line, and checks its box from the item's checked flag.
 * Null items are skipped.
 */
package com.caltetor.stock.ui.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caltetor.stock.R;
import com.caltetor.stock.bean.ReportSubscriptionBean;

import java.util.List;

/**
 * 报告订阅的适配器
 */

public class ReportSubscriptionAdapter extends BaseQuickAdapter<ReportSubscriptionBean.DataBean, BaseViewHolder> {

    public ReportSubscriptionAdapter(int layoutResId, @Nullable List<ReportSubscriptionBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportSubscriptionBean.DataBean item) {
        if (null == item) {
            return;
        }

        // The checkbox mirrors the item's checked flag on each bind. Flipping the flag on the item
        // and rebinding the row therefore updates the box.
        helper.setText(R.id.tv_title, "" + item.getTitle())
                .setText(R.id.tv_price, "￥" + item.getPrice())
                .setText(R.id.tv_mark_price, "￥" + item.getMarking_price())
                .setChecked(R.id.cb_choose, item.isChecked());

        //添加中划线
        TextView tvMarkPrice = (TextView) helper.getView(R.id.tv_mark_price);
        // The strike-through bit is OR-ed into the paint's existing flags, so any flags already
        // set stay in place. Every row gets the line, so a recycled row never lacks it.
        tvMarkPrice.getPaint().setFlags(tvMarkPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
