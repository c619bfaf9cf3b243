/*
 * Banner image loader that stretches each image to fill its view and loads it through Glide with a
 * placeholder, skipping Glide's memory cache.
 */
package com.caltetor.stock.ui.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.caltetor.stock.R;
import com.youth.banner.loader.ImageLoader;

public class BannerLoader extends ImageLoader {
    private Context mContext;

    public BannerLoader(Context context) {
        mContext = context;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        //Glide 加载图片简单用法
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .placeholder(R.mipmap.img_place_holder);
        // Uses the context given to the constructor rather than the context parameter, so requests
        // follow that context's lifecycle.
        Glide.with(mContext)
                .load(path)
                .apply(options)
                .into(imageView);
    }
}
