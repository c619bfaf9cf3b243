/*
 * Binds each video entry of a list: the title color shows whether the video is playing, and a lock
 * status line depends on the free and buy flags. For a locked video, the status shows price and
 * points. Tapping it opens OrderActivity for result with the video's details when a user is logged
 * in, and shows a toast otherwise. Tapping an unlocked paid video sends a broadcast with its url,
 * position and id. Both click paths cast the context to Activity, so the adapter must be built
 * with an Activity.
 */
package com.caltetor.stock.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.bean.VideoInfoBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.activity.OrderActivity;

import java.util.List;

public class VideoListAdapter extends BaseListAdapter {
    public VideoListAdapter(Context context, List data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void convert(View convertView, ViewHolder holder, final int position, ViewGroup parent) {
        TextView name = (TextView) holder.findView(R.id.tv_name);
        TextView status = (TextView) holder.findView(R.id.tv_status);
        ImageView statusIcon = (ImageView) holder.findView(R.id.iv_status);
        // The base list is raw-typed, so the cast relies on each element being a VideoBean; it is
        // final so the click handlers can read it.
        final VideoInfoBean.DataBean.VideoBean item = (VideoInfoBean.DataBean.VideoBean) data.get(position);
        if (item != null) {
            name.setText(item.getTitle());
            // The playing video's title takes the first color; every other title is reset to the
            // second, so reused rows do not keep a highlight.
            if (item.isPlaying()) {
                name.setTextColor(context.getResources().getColor(R.color.colorD1141A));
            } else {
                name.setTextColor(context.getResources().getColor(R.color.color3C3C3C));
            }

            // A free flag of 1 hides icon and text with INVISIBLE, which keeps their space; 0
            // shows them, and any other value leaves them as last bound.
            final int isFree = item.getFree();
            if (isFree == 1) {
                statusIcon.setVisibility(View.INVISIBLE);
                status.setVisibility(View.INVISIBLE);
            } else if (isFree == 0) {
                statusIcon.setVisibility(View.VISIBLE);
                status.setVisibility(View.VISIBLE);
                // A buy flag of 0 means locked and 1 means unlocked; any other value leaves the
                // text, icon and listener from the last bind.
                int isBuy = item.getBuy();
                if (isBuy == 0) {
                    // The status text joins the money and point values with a fixed suffix, in
                    // that order.
                    status.setText("￥" + item.getMoney() + "+" + item.getPoint() + "积分解锁");
                    com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                            .placeholder(R.mipmap.img_place_holder);
                    Glide.with(context).load(R.mipmap.img_red_lock)
                            .apply(options).into(statusIcon);
                    // The listener is set again on each bind, so a reused row does not open an
                    // order for the item it showed before.
                    status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null App.USER is taken as not logged in, and no order screen is
                            // opened.
                            if(App.USER == null){
                                Toast.makeText(context, "请登录后购买", Toast.LENGTH_SHORT).show();
                            }else{
                                // The order screen receives the title, price, points, id, cover,
                                // and this row's position as extras.
                                Intent intent = new Intent(context, OrderActivity.class);
                                intent.putExtra("order_type", "video");
                                intent.putExtra("order_number", "single");
                                intent.putExtra("video_title", item.getTitle());
                                intent.putExtra("video_price", item.getMoney());
                                intent.putExtra("video_point",item.getPoint());
                                intent.putExtra("id", item.getId());
                                intent.putExtra("video_position", position);
                                intent.putExtra("video_cover", item.getCover());
                                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                ((Activity) context).startActivityForResult(intent, 120);
                            }
                        }
                    });
                } else if (isBuy == 1) {
                    status.setText("视频已解锁");
                    com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                            .placeholder(R.mipmap.img_place_holder);
                    Glide.with(context).load(R.mipmap.img_red_unlock)
                            .apply(options).into(statusIcon);
                    // The listener is replaced on each bind, so the broadcast always carries the
                    // url, position and id of the item now in the row.
                    status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only receivers registered for this action get the new url, position
                            // and id.
                            Intent intent = new Intent();
                            intent.setAction(Constants.ACTION_CHANGE_URL_SUPERME);
                            intent.putExtra("contents_url", item.getUrl());
                            intent.putExtra("contents_position", position);
                            intent.putExtra("contents_id",item.getId());
                            ((Activity) context).sendBroadcast(intent);
                        }
                    });
                }
            }
        }
    }
}
