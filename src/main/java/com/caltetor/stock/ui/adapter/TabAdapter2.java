package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.c_2;
import com.chad.library.adapter.base.f;
import com.caltetor.stock.R;
import com.caltetor.stock.bean.TabBean;

import java.util.List;

/**
 * Row binder for TabBean items; how a row looks depends only on item.isSeleted().
 */
public class TabAdapter2 extends c_2<TabBean,f> {
    private Context context;


    public TabAdapter2(Context context, int layoutResId, @Nullable List<TabBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void a(f helper, TabBean item) {
        // A null item leaves the row exactly as it was bound before.
        if (item!=null){
            helper.d(R.id.tv_tab)
                    .d(R.id.v_tab);

            helper.a(R.id.tv_tab,item.getTitle())
                    .d(R.id.cl);

            // Both branches write both views, so every row gets fresh values for tv_tab and v_tab;
            // unselected rows pass Color.TRANSPARENT for v_tab.
            if (item.isSeleted()){
                helper.f(R.id.tv_tab, 0xFFD1141B);
                helper.d(R.id.v_tab, 0xFFD1141B);
            }else {
                helper.f(R.id.tv_tab, 0xFF1F1F1F);
                helper.d(R.id.v_tab, Color.TRANSPARENT);
            }
        }
    }
}
