/*
 * ListView adapter that shows a product's title, its price and its validity period as "start-end".
 * The base adapter supplies the row view, the holder and the data list and then calls convert for
 * each row. Rows whose item is null, or whose id is 0, are cleared to empty text so that recycled
 * rows do not keep stale values.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.bean.ProductBean;
import com.caltetor.stock.base.BaseListAdapter;

import java.util.List;

/**
 * 商品列表的适配器
 */
public class ProductAdapter extends BaseListAdapter {

    public ProductAdapter(Context context, List data, int layout) {
        super(context, data, layout);
    }

    @Override
    protected void convert(View convertView, ViewHolder holder, int position, ViewGroup parent) {
        TextView nameText = (TextView) holder.findView(R.id.tv_name_product_adapter);
        TextView priceText = (TextView) holder.findView(R.id.tv_price_product_adapter);
        TextView validPeriodText = (TextView) holder.findView(R.id.tv_valid_period_product_adapter);
        // The data list must hold ProductBean.Product objects, or this cast fails.
        ProductBean.Product product = (ProductBean.Product) data.get(position);
        // An id of 0 counts as no product. Such a row is shown with empty text.
        if (product != null && product.getId() != 0) {
            nameText.setText(product.getTitle());
            // Concatenating with an empty string turns a numeric price into text for setText.
            priceText.setText("" + product.getPrice());
            // For example, a start of "A" and an end of "B" show as "A-B".
            validPeriodText.setText(product.getStart() + "-" + product.getEnd());
        } else {
            nameText.setText("");
            priceText.setText("");
            validPeriodText.setText("");
        }
    }
}
