package com.caltetor.stock.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.c_2;
import com.chad.library.adapter.base.f;
import com.caltetor.stock.R;
import com.caltetor.stock.bean.ProduceBean;

import java.util.List;

/**
 * 产品的 RecyclerView 适配器，只显示产品图片
 */

public class ProduceCardAdapter extends c_2<ProduceBean.Data, f> {

    public ProduceCardAdapter(int layoutResId, @Nullable List<ProduceBean.Data> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(f helper, ProduceBean.Data item) {
        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.mipmap.img_place_holder)
                .error(R.mipmap.img_place_holder);
        // The item is used without a null check, so the data list must not hold null entries. The
        // same placeholder resource is passed to both option calls.
        Glide.with(p).load(item.getPath()).apply(requestOptions)
                .into((ImageView) helper.g(R.id.iv_product));
    }
}
