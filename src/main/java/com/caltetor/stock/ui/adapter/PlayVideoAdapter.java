/*
 * RecyclerView adapter whose framework callbacks hand off to typed helpers: onCreateViewHolder
 * calls createPlayHolder and onBindViewHolder calls bindPlayHolder.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltetor.stock.R;

public class PlayVideoAdapter extends RecyclerView.Adapter{

    private Context context;

    public PlayVideoAdapter(Context context) {
        this.context = context;
    }

    public void bindPlayHolder(@NonNull PlayVideoHolder holder,int position){

    }

    @NonNull
    public PlayVideoHolder createPlayHolder(@NonNull ViewGroup parent, int viewType){
        // Each holder wraps a fresh item_video_play view inflated without a parent.
        return new PlayVideoHolder(LayoutInflater.from(context).inflate(R.layout.item_video_play,null));
    }

    @Override
    public int getItemCount() {
        return 0;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates PlayVideoHolder instances.
        bindPlayHolder((PlayVideoHolder) holder,position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createPlayHolder(parent,viewType);
    }

    protected class PlayVideoHolder extends RecyclerView.ViewHolder{
        public PlayVideoHolder(View itemView) {
            super(itemView);
        }
    }
}
