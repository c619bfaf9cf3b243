/*
 * RecyclerView holder that only wraps the given item view, with no fields or binding.
 */
package com.caltetor.stock.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleViewHolder extends RecyclerView.ViewHolder {

    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
