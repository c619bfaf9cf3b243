/*
 * RecyclerView adapter for a list of sharp price-move entries, with header rows and item rows.
 * BaseMultiItemQuickAdapter chooses each row's layout by matching the item's type against the two
 * types registered in the constructor. convert fills only item rows and leaves header rows as
 * inflated. The adapter also offers a helper that loads a local drawable resource into a view with
 * Glide.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caltetor.stock.R;
import com.caltetor.stock.bean.SharpIncreaseBean;

import java.util.List;

/**
 * 异常波动的 Recycler View Adapter
 */
public class SharpIncreaseAdapter extends BaseMultiItemQuickAdapter<SharpIncreaseBean.DataBean, BaseViewHolder> {
    /**
     * Kept for loadImageResource, which passes it to Glide.
     */
    private Context context;

    /**
     * Each item's type must be one of these two values to map to a registered layout.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEADER = 1;

    public SharpIncreaseAdapter(Context context, List<SharpIncreaseBean.DataBean> dataList) {
        super(dataList);
        this.context = context;

        // These registrations map each type constant to a layout, and they must run before any row
        // is created.
        addItemType(TYPE_HEADER, R.layout.adapter_info_list_header);
        addItemType(TYPE_ITEM, R.layout.adapter_sharp_increase_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, SharpIncreaseBean.DataBean item) {
        // The switch goes by the view type of the row rather than the item, so the branch always
        // matches the layout that was inflated.
        switch (helper.getItemViewType()) {
            case TYPE_HEADER:
                // Header rows bind no data and show their layout exactly as inflated.
                break;
            case TYPE_ITEM:
                // The name and code share one text view, separated by four spaces. The rise
                // percent gets a "%" suffix; for example, 5.2 shows as "5.2%".
                helper.setText(R.id.tv_stock, item.getName() + "    " + item.getCode())
                        .setText(R.id.tv_time, item.getNotice_time())
                        .setText(R.id.tv_2, item.getRise_percent() + "%")
                        .setText(R.id.tv_4, item.getProfit_share())
                        .setText(R.id.tv_6, item.getIndustry());
                break;
        }
    }

    /**
     * 用 Glide 直接加载本地图片资源
     *
     * @param id  控件id
     * @param res 本地图片资源
     */
    public void loadImageResource(BaseViewHolder holder, int id, int res) {
        // Wrapping the id in an Integer makes Glide treat it as a resource id rather than as
        // another kind of source.
        ImageView imageView = (ImageView) holder.getView(id);
        Glide.with(context)
                .load(Integer.valueOf(res))
                .into(imageView);
    }
}
