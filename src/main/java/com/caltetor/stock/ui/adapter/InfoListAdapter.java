/*
 * Binds an information list with two item layouts through BaseMultiItemQuickAdapter: the
 * constructor maps TYPE_HEADER and TYPE_INFO to their layouts, each item's own type picks the
 * layout, and convert fills the views for that type.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caltetor.stock.R;
import com.caltetor.stock.bean.InfoListBean;

import java.util.List;

/**
 * description：资讯列表适配器
 */

public class InfoListAdapter extends BaseMultiItemQuickAdapter<InfoListBean.DataBean, BaseViewHolder>{

    public static final int TYPE_INFO = 0, TYPE_HEADER = 1;
    private Context context;

    public InfoListAdapter(Context context, List<InfoListBean.DataBean> list) {
        super(list);
        this.context = context;

        addItemType(TYPE_HEADER, R.layout.adapter_info_list_header);
        addItemType(TYPE_INFO, R.layout.adapter_info_list_info);
    }

    @Override
    protected void convert(BaseViewHolder holder, InfoListBean.DataBean item) {
        // Header rows show two images plus title and description; info rows show title, content
        // and a time line made of the timestamp and the week text joined by a space.
        switch (holder.getItemViewType()) {
            case TYPE_HEADER:
                loadImage(holder, R.id.iv, item.getAdd_time());
                loadImage(holder, R.id.iv_2, item.getAdd_time());
                holder.setText(R.id.tv_title, item.getTitle())
                        .setText(R.id.tv_description, item.getContent());
                break;
            case TYPE_INFO:
                holder.setText(R.id.tv_title, item.getTitle())
                        .setText(R.id.tv_content, item.getContent())
                        .setText(R.id.tv_time, item.getTime_stamp()+" "+item.getWeek_time());
                break;
        }
    }

    /**
     * The int is boxed with Integer.valueOf, which Glide treats as an Android resource id rather
     * than a number to display.
     */
    public void loadImage(BaseViewHolder holder, int imageViewId, int res) {
        ImageView iv = (ImageView) holder.getView(imageViewId);
        Glide.with(context)
                .load(Integer.valueOf(res))
                .into(iv);
    }
}
