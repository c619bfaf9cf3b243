/*
 * Binds each row of the points-exchange goods list: convert casts the item to a ProductListBean,
 * loads its picture through Glide and writes the name, a points price and how many people have
 * exchanged it.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.bean.GoodsBean;
import com.stock.util.DensityUtil;

import java.util.List;

/**
 * 商品兑换适配器
 */

public class GoodsExchangeAdapter extends BaseListAdapter{

    public GoodsExchangeAdapter(Context context, List data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void convert(View convertView, ViewHolder holder, int position, ViewGroup parent) {
        TextView goodNameText = (TextView) holder.findView(R.id.tv_goods_name);
        TextView exchangeText = (TextView) holder.findView(R.id.tv_count);
        ImageView imageView = (ImageView) holder.findView(R.id.iv_goods);
        TextView detailText = (TextView) holder.findView(R.id.tv_exchange);
        TextView bonusTextview = (TextView) holder.findView(R.id.tv_goods_bonus_2);
        GoodsBean.DataBean.ProductListBean data = (GoodsBean.DataBean.ProductListBean) this.data.get(position);
        if (data != null) {
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.mipmap.img_place_holder);
            Glide.with(context)
                    .load(data.getProduct_img())
                    .apply(options)
                    .into(imageView);

            // Concatenating with "" turns a null title into the text "null" instead of passing
            // null to setText.
            goodNameText.setText("" + data.getProduct_title());
            SpannableString spannableString = new SpannableString(data.getPoint_price() + "积分");
            // The larger size covers every character except the two-character suffix 积分: a price
            // of 500 gives "500积分", length 5, so the span runs from 0 to 3, the digits.
            // AbsoluteSizeSpan's int constructor takes pixels, hence DensityUtil.dp2px on 18 dp.
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(context, 18.0F)), 0, spannableString.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            bonusTextview.setText(spannableString);
            exchangeText.setText(data.getTotal_buy() + "人已兑换");
        }

    }
}
