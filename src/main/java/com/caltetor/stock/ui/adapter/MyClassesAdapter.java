/*
 * Lists the user's classes in a RecyclerView, one row per class showing its cover, title and
 * learned percentage. onCreateViewHolder and onBindViewHolder hand off to createHolder and
 * bindHolder. A tap on a row passes its position to the PositionCallback given at construction.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.caltetor.stock.R;
import com.caltetor.stock.bean.ClassProBean;
import com.caltetor.stock.ui.adapter.listener.PositionCallback;

import java.util.ArrayList;
import java.util.List;

public class MyClassesAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ClassProBean> classes;
    private PositionCallback listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createHolder, which only makes MyClassHolder, so this cast
        // holds.
        bindHolder((MyClassHolder) holder, position);
    }

    @Override

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, since there is only one layout.
        return createHolder(parent, viewType);
    }


    public MyClassesAdapter(Context context, List<ClassProBean> classes, PositionCallback listener) {
        this.context = context;
        this.classes = classes;
        // A null list becomes empty, so getItemCount and bindHolder never read null.
        if (this.classes == null) {
            this.classes = new ArrayList<>();
        }
        this.listener = listener;
    }

    @NonNull
    public MyClassHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyClassHolder(LayoutInflater.from(context).inflate(R.layout.item_my_classes, null));
    }


    public void bindHolder(@NonNull MyClassHolder holder, final int position) {
        // cover holds a path, joined to the fixed server prefix to form the image URL.
        Glide.with(context).load("https://server.example/" + classes.get(position).cover).apply(new RequestOptions().placeholder(R.mipmap.img_place_holder)).into(holder.coverView);
        holder.titleView.setText(classes.get(position).title);
        holder.progressView.setText("已学" + classes.get(position).percentage);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback, taps do nothing; otherwise the position given at this bind
                // is reported.
                if (listener == null) {
                    return;
                }
                listener.onSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    protected class MyClassHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private TextView titleView;
        private TextView progressView;



        public MyClassHolder(View itemView) {
            super(itemView);
            // Inflated with no parent, the root has no layout params; these make each row fill the
            // list's width and wrap its height.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            progressView = (TextView) itemView.findViewById(R.id.tv_progress);
        }
    }
}
