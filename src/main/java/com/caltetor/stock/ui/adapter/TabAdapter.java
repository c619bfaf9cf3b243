/*
 * Supplies a RecyclerView with text tabs whose label and color come from each SimpleTextBean, and
 * reports taps through the OnTabClickListener given to setOnTabClickListener. onBindViewHolder
 * stores the bound position in a view tag, and the click handler set up in onCreateViewHolder
 * reads it back.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.bean.SimpleTextBean;

import java.util.List;

public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder>{
    private Context context;
    private List<SimpleTextBean> tabs;
    private LayoutInflater inflater;
    private OnTabClickListener listener;

    public TabAdapter(Context context, List<SimpleTextBean> tabs) {
        super();
        this.context = context;
        this.tabs = tabs;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.adapter_information_tab, parent, false);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the clicked view's tag, and the cast unboxes it, so the
                // tag must be an Integer on this view. A listener must be set before any tap,
                // because it is called without a null check.
                listener.onItemClick(v, (int)v.getTag());
            }
        });
        return new TabViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        holder.tabText.setText(tabs.get(position).getText());
        holder.tabText.setTextColor(tabs.get(position).getTextColor());
        // Set on each bind so a recycled holder reports its new position.
        holder.tabText.setTag(position);
    }

    @Override
    public int getItemCount() {
        return tabs == null?0:tabs.size();
    }

    public class TabViewHolder extends RecyclerView.ViewHolder {
        public final TextView tabText;

        public TabViewHolder(View view) {
            super(view);
            tabText = (TextView) view.findViewById(R.id.tv_information_tab_adapter);
        }
    }

    public interface OnTabClickListener {
        void onItemClick(View view, int pos);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }
}
