/*
 * Binds free-class cover images into a RecyclerView and passes taps and long presses on each item
 * to an optional listener. onCreateViewHolder inflates the item layout, the holder finds the cover
 * view once, and onBindViewHolder loads the cover through Glide and attaches both handlers.
 * setItemClickListener can be called at any time, because the handlers read the listener only when
 * the item is touched.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.caltetor.stock.R;
import com.caltetor.stock.bean.FreeClassBean;

import java.util.List;

/**
 * 免费课堂适配器
 */

public class FreeClassAdapter extends RecyclerView.Adapter<FreeClassAdapter.FreeClassViewHolder>{

    // 数据
    private List<FreeClassBean.DataBean> data;
    // 上下文
    private Context context;
    // 条目点击监听
    private FreeClassItemListener itemClickListener;

    public FreeClassAdapter(Context context, List<FreeClassBean.DataBean> data) {
        this.context = context;
        this.data = data;

    }

    @Override
    public FreeClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the RecyclerView adds the view itself
        // and the item gets layout params from the parent.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_free_class, parent, false);
        return new FreeClassViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FreeClassViewHolder holder, final int position) {
        FreeClassBean.DataBean data = this.data.get(position);
        if (data == null) {
            // A null entry returns early, leaving the recycled holder's previous image and
            // listeners in place.
            return;
        }

        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.mipmap.img_place_holder);
        Glide.with(context).load(data.getCover()).apply(options).into(holder.coverView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // Reports the position captured when the row was bound; if items move without
                    // a rebind this can differ from the item's current position.
                    itemClickListener.onItemClick(view, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(view, position);
                }
                // Returns true even without a listener, so the long press is always consumed and
                // no ordinary click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class FreeClassViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverView;

        public FreeClassViewHolder(View itemView) {
            super(itemView);

            coverView = (ImageView) itemView.findViewById(R.id.iv);
        }
    }

    /**
     * 设置条目点击监听
     * @param listener
     */
    public void setItemClickListener(FreeClassItemListener listener) {
        this.itemClickListener = listener;
    }

    public interface FreeClassItemListener {
        void onItemClick(View v, int pos);
        void onItemLongClick(View v, int pos);
    }

}
