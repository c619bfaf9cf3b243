/*
 * Renders one gift cell. convert takes the GiftBean.DataBean.Gift at the position from the
 * inherited data list and loads its image through Glide with a placeholder. It shows the gift's
 * title, and its price with a unit picked by cost type. The cell is then styled from the gift's
 * chosen flag: a chosen gift gets a red 1dp rounded border with red name and price, and any other
 * gift gets a transparent border with a black name and a grey price.
 */
package com.caltetor.stock.function.emoji.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.bean.GiftBean;
import com.stock.util.DensityUtil;

import java.util.List;

public class GiftAdapter extends BaseListAdapter {
    /**
     * Cost-type codes compared with getCost_type(). Any other code leaves the price text as the
     * recycled view last had it.
     */
    private static final int COST_TYPE_COIN = 1;
    private static final int COST_TYPE_POINTS = 2;

    @Override
    protected void convert(View convertView, ViewHolder holder, int position, ViewGroup parent) {
        RelativeLayout rl = (RelativeLayout) holder.findView(R.id.rl);
        ImageView iv_gift = (ImageView) holder.findView(R.id.iv_gift);
        TextView tv_gift_name = (TextView) holder.findView(R.id.tv_gift_name);
        TextView tv_gift_g = (TextView) holder.findView(R.id.tv_gift_g);
        GiftBean.DataBean.Gift gift = (GiftBean.DataBean.Gift) data.get(position);
        if (gift != null) {
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.img_place_holder);
            Glide.with(context).load(gift.getImage()).apply(options).into(iv_gift);
            tv_gift_name.setText(gift.getTitle());
            if (gift.getCost_type() == COST_TYPE_COIN) {
                tv_gift_g.setText(gift.getPrice() + "G币");
            } else if (gift.getCost_type() == COST_TYPE_POINTS) {
                tv_gift_g.setText(gift.getPrice() + "积分");
            }

            if (gift.isChoosed()) {
                // The border is rebuilt on every bind with a 5dp corner radius and a 1dp stroke,
                // both converted to pixels for this device's density.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(DensityUtil.dip2px(context, 5));
                drawable.setStroke(DensityUtil.dip2px(context, 1), 0xffd1141a);
                rl.setBackgroundDrawable(drawable);
                tv_gift_name.setTextColor(0xffd1141a);
                tv_gift_g.setTextColor(0xffd1141a);
            } else {
                // The unchosen branch resets the border and both text colours, because a recycled
                // view keeps the styling of whichever gift it showed before.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(DensityUtil.dip2px(context, 5));
                drawable.setStroke(DensityUtil.dip2px(context, 1), Color.TRANSPARENT);
                rl.setBackgroundDrawable(drawable);
                tv_gift_name.setTextColor(Color.BLACK);
                tv_gift_g.setTextColor(0xff919191);
            }
        }
    }

    public GiftAdapter(Context context, List data, int resId) {
        super(context, data, resId);
    }
}
