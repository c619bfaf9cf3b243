/*
 * Renders TabBean items in a BaseQuickAdapter tab strip, showing each tab's title with text and
 * indicator colours chosen by its selected flag. Taps on the title, indicator and container ids
 * are registered as child clicks for the adapter's listener.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caltetor.stock.R;
import com.caltetor.stock.bean.TabBean;

import java.util.List;

public class TabAdapter2 extends BaseQuickAdapter<TabBean,BaseViewHolder> {
    private Context context;


    public TabAdapter2(Context context, int layoutResId, @Nullable List<TabBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, TabBean item) {
        if (item!=null){
            // Registered ids send taps to the adapter's OnItemChildClickListener instead of
            // needing a listener per view.
            helper.addOnClickListener(R.id.tv_tab)
                    .addOnClickListener(R.id.v_tab);

            helper.setText(R.id.tv_tab,item.getTitle())
                    .addOnClickListener(R.id.cl);

            // Both branches set both views, so a recycled holder never keeps an earlier tab's
            // selected colours.
            if (item.isSeleted()){
                helper.setTextColor(R.id.tv_tab, 0xFFD1141B);
                helper.setBackgroundColor(R.id.v_tab, 0xFFD1141B);
            }else {
                helper.setTextColor(R.id.tv_tab, 0xFF1F1F1F);
                helper.setBackgroundColor(R.id.v_tab, Color.TRANSPARENT);
            }
        }
    }
}
