/*
 * Loads an image into an ImageView with Glide and puts a fixed server base address in front of any
 * url that does not start with "http". It can add a rounded-corner transform and a placeholder
 * that shows while loading and on error.
 */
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
            // A null url is passed to Glide as it is; nothing else is checked on this path.
            if (mUrl == null || mUrl.startsWith("http")){
                Glide.with(context).load(mUrl)
                        .into(mImg);
            }else{
                Glide.with(context).load("https://server.example/" + mUrl)
                        .into(mImg);
            }
            return;
        }
        // 0 selects the app's default placeholder.
        if (resId==0){
            resId=R.mipmap.playhodle_small1;
        }
        // If the context, the view or the url is null, the placeholder is set directly without
        // Glide.
        if (!(context == null || mImg == null || mUrl == null)) {
            RequestOptions requestOptions;
            if (cornerRadius > 0) {
                requestOptions = RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(cornerRadius)).centerCrop().placeholder(resId).error(resId);
            } else {
                requestOptions = new RequestOptions().centerCrop().placeholder(resId).error(resId);
            }

            if (!mUrl.equals("")&&mUrl!=null) {
                if (mUrl.startsWith("http")){
                    Glide.with(context).load(mUrl)
                            .apply(requestOptions)
                            .into(mImg);
                }else {
                    Glide.with(context).load("https://server.example/" + mUrl)
                            .apply(requestOptions)
                            .into(mImg);
                }
            } else {
                // An empty url loads the placeholder resource itself.
                Glide.with(context).load(resId).apply(requestOptions).into(mImg);
            }
        }else{
            mImg.setImageResource(resId);
        }

    }
}
