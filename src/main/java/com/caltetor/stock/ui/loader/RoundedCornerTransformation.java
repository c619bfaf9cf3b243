/*
 * Glide bitmap transformation that redraws a source bitmap with rounded corners at its original
 * size. The radius is converted from dp to pixels once, at construction, using the system display
 * density. transform hands the pool and source to roundCorners, which reuses a pooled ARGB_8888
 * bitmap when one is available and creates a new one otherwise.
 */
package com.caltetor.stock.ui.loader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundedCornerTransformation extends BitmapTransformation {

    private Context context;
    private float radius;

    public RoundedCornerTransformation(Context context) {
        this(context, 8);
    }

    public RoundedCornerTransformation(Context context, int radiusDp) {
        this.context = context;
        // For example, the default 8 dp on a display density of 3.0 gives a 24 px radius.
        radius = radiusDp * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored; the output always matches the source bitmap's size.
        return roundCorners(pool, toTransform);
    }

    private Bitmap roundCorners(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        Bitmap result = pool.get(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP tiling with a rectangle exactly the bitmap's size paints each source pixel in
        // place, and only the rounded area is drawn, so the corners stay undrawn.
        paint.setShader(new BitmapShader(
                bmp,
                BitmapShader.TileMode.CLAMP,
                BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, bmp.getWidth(), bmp.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        return result;
    }

    public RoundedCornerTransformation setRadius(float radius) {
        // Takes the value in pixels as given, without the dp conversion the constructor applies.
        this.radius = radius;
        return this;
    }

    public String getCacheId() {
        return getClass().getName() + Math.round(radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
