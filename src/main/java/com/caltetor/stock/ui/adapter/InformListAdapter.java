/*
 * Binds one news item per row of a layout supplied by the caller: title, summary, author, a
 * formatted publish time and a cover image loaded with Glide. It uses the data list and context
 * held by BaseListAdapter.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.bean.InformBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class InformListAdapter extends BaseListAdapter {
    public InformListAdapter(Context context, List list, int layoutResId) {
        super(context, list, layoutResId);
    }

    @Override
    protected void convert(View contentView, ViewHolder holder, int position, ViewGroup parent) {
        TextView title = (TextView) holder.findView(R.id.tv_title_inform_adapter);
        TextView author = (TextView) holder.findView(R.id.tv_author_inform_adapter);
        TextView date = (TextView) holder.findView(R.id.tv_time_inform_adapter);
        ImageView icon = (ImageView) holder.findView(R.id.iv_inform_adapter);
        TextView info = (TextView) holder.findView(R.id.tv_brief_inform_adapter);

        // The list is raw, so each element is cast, and an element of any other type fails here
        // with ClassCastException.
        InformBean.Inform inform = (InformBean.Inform) data.get(position);
        if (inform != null) {
            title.setText(inform.getTitle());
            info.setText(inform.getInfo());
            author.setText(inform.getAuthor());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            // add_time is taken as seconds and turned into milliseconds; the L suffix makes the
            // product long, so 1,500,000,000 × 1000 does not overflow as int arithmetic would.
            long time = inform.getAdd_time() * 1000L;
            date.setText(simpleDateFormat.format(time));

            String url = inform.getCover();
            // A non-empty cover path is prefixed with the static host, and a null or empty cover
            // loads the placeholder image.
            if (url !=null&&!url.equals("")){
                Glide.with(context).load("https://static.example/"+url).into(icon);
            }else{
                Glide.with(context).load(R.mipmap.img_place_holder).into(icon);
            }
        }
    }
}
