/*
 * Glide transformation that cuts the centred square out of a bitmap and paints it as a circle on a
 * transparent bitmap whose side is the source's shorter edge. Every instance is equal to every
 * other and they share one cache key, so Glide treats them as the same transformation.
 */
package com.caltetor.stock.ui.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 头像：取图片中间的正方形裁成圆形，边长为原图短边。
 */
public class AvatarTransform extends BitmapTransformation {

    private static final String ID = "com.caltetor.stock.ui.loader.AvatarTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    public AvatarTransform(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Example: a 300x200 source gives size 200, x 50 and y 0, so the middle 200x200 of the
        // image is used.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        // Needed so the corners outside the circle stay transparent.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        if (x != 0 || y != 0) {
            Matrix matrix = new Matrix();
            // Shifts the source left and up by the crop offsets so the chosen square starts at the
            // result's origin; the CLAMP edges never show because the circle lies inside that
            // square.
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        // Detaches the canvas from the result before the bitmap is handed back.
        canvas.setBitmap(null);
        return result;
    }

    /**
     * Any AvatarTransform equals any other, in line with hashCode and updateDiskCacheKey, which
     * both use only ID.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof AvatarTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
