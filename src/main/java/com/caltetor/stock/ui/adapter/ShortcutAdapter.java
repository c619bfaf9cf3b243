/*
 * ListView adapter for shortcut entries, each shown as an icon with a text label. The icon is
 * loaded with Glide through AvatarTransform, with a placeholder and full disk caching. It comes
 * from the network URL when the entry has one and from the entry's local image resource otherwise.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.bean.ShortcutBean;
import com.caltetor.stock.ui.loader.AvatarTransform;

import java.util.List;

/**
 * 快捷入口的适配器
 */
public class ShortcutAdapter extends BaseListAdapter {

    public ShortcutAdapter(Context context, List data, int layout) {
        super(context, data, layout);
    }

    @Override
    protected void convert(View convertView, ViewHolder holder, int position, ViewGroup parent) {
        ImageView imageView = (ImageView) holder.findView(R.id.iv_shortcut_adapter);
        TextView textView = (TextView) holder.findView(R.id.tv_shortcut_adapter);

        ShortcutBean shortcutBean = (ShortcutBean) this.data.get(position);
        if (shortcutBean != null) {
            textView.setText("" + shortcutBean.getText());
            // The same options serve both sources. ALL caches both the original and the
            // transformed image on disk.
            com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.mipmap.img_place_holder)
                    .transform(new AvatarTransform(context))
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            // A non-empty network URL takes priority. When the URL is null or empty, the local
            // resource id, wrapped as an Integer, is loaded instead.
            if (!TextUtils.isEmpty(shortcutBean.getNetUrl())){
                //从网络加载图标
                Glide.with(context)
                        .load(shortcutBean.getNetUrl())
                        .apply(requestOptions)
                        .into(imageView);
            }else {
                //加载本地图标
                Glide.with(context)
                        .load(Integer.valueOf(shortcutBean.getImageRes()))
                        .apply(requestOptions)
                        .into(imageView);
            }
        }
    }
}
