/*
 * Binds a list of G-point purchase options, each showing a price in yuan and a title inside a
 * rounded, red-bordered background. The bean's isChoosed flag alone picks the look: a red fill
 * with white text when chosen, a white fill with red and grey text otherwise. Nothing here changes
 * that flag, so callers set it on the beans and refresh the list to move the selection.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.bean.GBean;
import com.stock.util.DensityUtil;

import java.util.List;

public class GpointAdapter extends BaseListAdapter {
    public GpointAdapter(Context context, List data, int layoutRes) {
        super(context, data, layoutRes);
    }

    @Override
    protected void convert(View convertView, ViewHolder viewHolder, int position, ViewGroup parent) {
        TextView tvMoney = (TextView) viewHolder.findView(R.id.tv_money);
        TextView tvGCoin = (TextView) viewHolder.findView(R.id.tv_g_coin);
        RelativeLayout rl = (RelativeLayout) viewHolder.findView(R.id.rl);

        GBean.GpointListBean bean = (GBean.GpointListBean) data.get(position);
        if (bean != null) {
            // A new GradientDrawable is built per bind, so no background state is shared between
            // rows.
            if (bean.isChoosed()) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(0xFFD1141A);
                // dp2px turns the 5dp corner and 1dp stroke into pixels, so the shape scales with
                // screen density.
                gradientDrawable.setCornerRadius(DensityUtil.dp2px(context, 5));
                gradientDrawable.setStroke(DensityUtil.dp2px(context, 1), 0xFFD1141A);
                rl.setBackgroundDrawable(gradientDrawable);

                tvMoney.setTextColor(Color.WHITE);
                tvGCoin.setTextColor(Color.WHITE);
            } else {
                // The unselected shape keeps the same red 1dp border and 5dp corners as the
                // selected one; only the fill and text colours differ.
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.WHITE);
                gradientDrawable.setCornerRadius(DensityUtil.dp2px(context, 5));
                gradientDrawable.setStroke(DensityUtil.dp2px(context, 1), 0xFFD1141A);
                rl.setBackgroundDrawable(gradientDrawable);

                tvMoney.setTextColor(0xFFD1141A);
                tvGCoin.setTextColor(0xFF919191);
            }

            // The price is shown with a yuan suffix, so a price of 30 shows as "30元".
            tvMoney.setText(bean.getPrice()+"元");
            tvGCoin.setText(bean.getTitle());
        }

    }
}
