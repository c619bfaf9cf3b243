package com.stock.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.caltetor.stock.R;

public class ImageLoader2 {
    public static void loadImage(Context context, String mUrl, ImageView mImg, int cornerRadius, int resId) {
        // resId 为 -1 时不使用占位图
        if(resId==-1){
            if (mUrl.startsWith("http")){
                Glide.c(context).a(mUrl)
                        .a(mImg);
            }else{
                Glide.c(context).a("https://server.example/" + mUrl)
                        .a(mImg);
            }
            return;
        }
        if (resId==0){
            resId=R.mipmap.playhodle_small1;
        }
        if (!(context == null || mImg == null || mUrl == null)) {
            RequestOptions requestOptions;
            if (cornerRadius > 0) {
                requestOptions = RequestOptions.a(new com.bumptech.glide.load.resource.bitmap.r(cornerRadius)).m().f(resId).h(resId);
            } else {
                requestOptions = new RequestOptions().m().f(resId).h(resId);
            }

            if (!mUrl.equals("")&&mUrl!=null) {
                if (mUrl.startsWith("http")){
                    Glide.c(context).a(mUrl)
                            .a(requestOptions)
                            .a(mImg);
                }else {
                    Glide.c(context).a("https://server.example/" + mUrl)
                            .a(requestOptions)
                            .a(mImg);
                }
            } else {
                Glide.c(context).a(resId).a(requestOptions).a(mImg);
            }
        }else{
            mImg.setImageResource(resId);
        }

    }
}
