package com.caltetor.stock.ui.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.g.f;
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
        f options = new f()
                .d(true)
                .f(R.mipmap.img_place_holder);
        c_2.c(mContext)
                .a(path)
                .a(options)
                .a(imageView);
    }
}
