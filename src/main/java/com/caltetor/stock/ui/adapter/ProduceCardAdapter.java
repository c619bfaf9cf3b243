/*
 * RecyclerView adapter that shows each product only as its image. BaseQuickAdapter inflates the
 * layout given to the constructor and calls convert for each item, which loads the item's path
 * into the iv_product view with Glide.
 */
package com.caltetor.stock.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caltetor.stock.R;
import com.caltetor.stock.bean.ProduceBean;

import java.util.List;

/**
 * 产品的 RecyclerView 适配器，只显示产品图片
 */

public class ProduceCardAdapter extends BaseQuickAdapter<ProduceBean.Data, BaseViewHolder> {

    public ProduceCardAdapter(int layoutResId, @Nullable List<ProduceBean.Data> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProduceBean.Data item) {
        // A single placeholder is used both while the image loads and when loading fails, so the
        // card never stays blank.
        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.mipmap.img_place_holder)
                .error(R.mipmap.img_place_holder);
        Glide.with(mContext).load(item.getPath()).apply(requestOptions)
                .into((ImageView) helper.getView(R.id.iv_product));
    }
}
