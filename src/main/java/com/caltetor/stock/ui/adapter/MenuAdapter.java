/*
 * Binds menu entries from MenuBean, each an icon drawable resource loaded by Glide into iv_menu
 * and a title into tv_menu. The context is kept in its own field because Glide needs it to load
 * the icon.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caltetor.stock.R;
import com.caltetor.stock.bean.MenuBean;

import java.util.List;

public class MenuAdapter extends BaseQuickAdapter<MenuBean, BaseViewHolder> {
    private Context context;

    public MenuAdapter(Context context, int layoutResId, @android.support.annotation.Nullable List<MenuBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuBean item) {
        loadImage(helper, R.id.iv_menu, item.getResId());
        helper.setText(R.id.tv_menu, item.getTitle());
    }

    /**
     * Boxing the id as an Integer makes Glide load it as a drawable resource id.
     */
    public void loadImage(BaseViewHolder helper, int id, int imageRes) {
        ImageView imageView = helper.getView(id);
        Glide.with(context)
                .load(Integer.valueOf(imageRes))
                .into(imageView);
    }

}
