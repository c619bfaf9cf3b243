package com.caltetor.stock.ui.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.c_2;
import com.bumptech.glide.g.f;
import com.zhihu.matisse.a.a_2;

public class GlideMatisseImageEngine implements a_2 {

    @Override
    public void a(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        c_2.c(context)
                .j()
                .a(uri)
                .a(new f()
                        .b(resize, resize)
                        .c(placeholder)
                        .m())
                .a(imageView);
    }

    @Override
    public void b(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        c_2.c(context)
                .j()
                .a(uri)
                .a(new f()
                        .b(resize, resize)
                        .c(placeholder)
                        .m())
                .a(imageView);
    }

    @Override
    public void a(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        c_2.c(context)
                .a(uri)
                .a(new f()
                        .b(resizeX, resizeY)
                        .b(Priority.HIGH)
                        .o())
                .a(imageView);
    }

    @Override
    public void b(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        c_2.c(context)
                .k()
                .a(uri)
                .a(new f()
                        .b(resizeX, resizeY)
                        .b(Priority.HIGH)
                        .o())
                .a(imageView);
    }

    @Override
    public boolean a() {
        return true;
    }
}
