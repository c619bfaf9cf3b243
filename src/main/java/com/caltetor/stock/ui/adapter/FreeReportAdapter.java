/*
 * Shows free investment reports in a RecyclerView as a rounded cover image and a title, using the
 * shared HomeDataBean model. Holders look up both views once. Each bind loads the cover through
 * Glide and wires click and long press on the title text only, passing the bound position to a
 * listener that may be set or replaced later with setItemClickListener.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltetor.stock.R;
import com.caltetor.stock.bean.HomeDataBean;
import com.caltetor.stock.ui.loader.RoundedCornerTransformation;

import java.util.List;

/**
 * 免费投资报告适配器
 */

public class FreeReportAdapter extends RecyclerView.Adapter<FreeReportAdapter.FreeReportViewHolder>{

    // 数据
    private List<HomeDataBean> data;
    // 上下文
    private Context context;
    // 条目点击监听
    private FreeReportItemListener itemClickListener;

    public FreeReportAdapter(Context context, List<HomeDataBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public FreeReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_free_report, parent, false);
        return new FreeReportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FreeReportViewHolder holder, final int position) {
        HomeDataBean data = this.data.get(position);
        if (data != null) {
            // The same image serves as placeholder and as error image, so a failed load still
            // fills the slot; RoundedCornerTransformation is applied to the loaded image.
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.mipmap.img_place_holder)
                    .error(R.mipmap.img_place_holder)
                    .transform(new RoundedCornerTransformation(context));
            Glide.with(context)
                    .load(data.getCover())
                    .apply(options)
                    .into(holder.coverView);

            holder.titleView.setText(data.getTitle());
            // Only the title reacts to taps; touches elsewhere on the item are not routed to the
            // listener.
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // A null listener makes the tap a no-op; the position passed on is the one
                        // captured at bind time.
                        itemClickListener.onItemClick(view, position);
                    }
                }
            });
            holder.titleView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemLongClick(view, position);
                    }
                    // Consumes the long press whether or not a listener is set, so no ordinary
                    // click fires after it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called against it.
        return data == null ? 0 : data.size();
    }

    public static class FreeReportViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverView;
        private TextView titleView;

        public FreeReportViewHolder(View itemView) {
            super(itemView);

            coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * 设置条目点击监听
     * @param listener
     */
    public void setItemClickListener(FreeReportItemListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Callback for title taps and long presses; pos is the adapter position the row was bound
     * with.
     */
    public interface FreeReportItemListener {
        void onItemClick(View v, int pos);
        void onItemLongClick(View v, int pos);
    }
}
