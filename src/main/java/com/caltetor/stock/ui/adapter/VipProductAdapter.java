/*
 * Backs a RecyclerView whose row 0 is a caller-supplied header view and whose remaining rows show
 * one product each. getItemViewType marks position 0 as type 1 and every other position as type 2.
 * onCreateViewHolder then wraps the header or inflates a product row to match, and
 * onBindViewHolder fills product rows from the list, offset by one. Taps report the product's list
 * index, not the adapter position, through the callback.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.caltetor.stock.R;
import com.caltetor.stock.bean.VipProductBean;
import com.caltetor.stock.ui.holder.SimpleViewHolder;
import com.caltetor.stock.ui.adapter.listener.PositionCallback;

import java.util.ArrayList;
import java.util.List;

public class VipProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * This view is wrapped, not inflated, so the one instance serves as the whole of row 0.
     */
    private View emptyView;
    private List<VipProductBean> products;
    private PositionCallback listener;

    public VipProductAdapter(Context context, View emptyView, List<VipProductBean> products, PositionCallback listener) {
        this.context = context;
        this.emptyView = emptyView;
        this.products = products;
        // A null list is replaced with an empty one, so getItemCount still works and yields just
        // the header row.
        if (this.products == null) {
            this.products = new ArrayList<>();
        }
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 comes only from position 0; see getItemViewType.
        if (viewType == 1) {
            return new SimpleViewHolder(emptyView);
        } else {
            return new VipViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vip, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VipViewHolder) {
            final VipViewHolder vipHolder = (VipViewHolder) holder;
            // Adapter position 1 maps to products index 0 because the header occupies position 0.
            vipHolder.title.setText(products.get(position - 1).getProduct_title());
            List<String> label = products.get(position - 1).getLabel();
            // Two or more labels show the first two, one label hides the second slot, and none
            // hides both. Every branch sets both visibilities because a recycled holder may still
            // carry the previous product's state.
            if (label != null && label.size() > 1) {
                vipHolder.label1.setVisibility(View.VISIBLE);
                vipHolder.label1.setText(label.get(0));
                vipHolder.label2.setVisibility(View.VISIBLE);
                vipHolder.label2.setText(label.get(1));
            } else if (label != null && label.size() > 0) {
                vipHolder.label1.setVisibility(View.VISIBLE);
                vipHolder.label1.setText(label.get(0));
                vipHolder.label2.setVisibility(View.INVISIBLE);
            } else if (label == null || label.size() == 0){
                vipHolder.label1.setVisibility(View.INVISIBLE);
                vipHolder.label2.setVisibility(View.INVISIBLE);
            }

            // The listener is set again on every bind and captures this bind's position. For
            // example, a tap on the row at position 3 reports index 2.
            vipHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelected(position - 1);
                    }
                }
            });

            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.img_place_holder)
                    .error(R.mipmap.img_place_holder)
                    .dontAnimate();
            String  path=products.get(position-1).getPath();
            try {
                // The load is bound to the icon view itself. Exceptions thrown while starting the
                // load fall back to the placeholder.
                Glide.with(context).load(path).apply(options) .into(vipHolder.icon);
            } catch (Exception e) {
                e.printStackTrace();
                vipHolder.icon.setImageResource(R.mipmap.img_place_holder);
            }

        }

    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty product list still yields a count of 1.
        return products.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        } else {
            return 2;
        }

    }

    /**
     * Holds a product row's views, looked up once per inflated row.
     */
    protected class VipViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView label1, label2;
        private TextView count;

        public VipViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            label1 = (TextView) itemView.findViewById(R.id.tv_label1);
            label2 = (TextView) itemView.findViewById(R.id.tv_label2);
            count = (TextView) itemView.findViewById(R.id.tv_count);
        }
    }
}
