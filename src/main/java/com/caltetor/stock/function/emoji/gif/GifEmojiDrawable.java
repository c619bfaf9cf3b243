package com.caltetor.stock.function.emoji.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * A text span that shows an emoji from a GifDecoder in place of its token. Each draw shows the
 * current frame and asks the decoder for the next one, so an animation runs only while the text
 * is drawn.
 */
public class GifEmojiDrawable extends DynamicDrawableSpan {

    private final GifDecoder decoder;
    private final FrameDrawable drawable;

    public GifEmojiDrawable(GifDecoder decoder) {
        super(ALIGN_BOTTOM);
        this.decoder = decoder;
        this.drawable = new FrameDrawable();
        drawable.setBounds(0, 0, decoder.getWidth(), decoder.getHeight());
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    private class FrameDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        @Override
        public void draw(Canvas canvas) {
            Bitmap bitmap = decoder.getFrame();
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, getBounds(), paint);
            }
            decoder.scheduleNextFrame();
        }

        @Override
        public int getIntrinsicWidth() {
            return decoder.getWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return decoder.getHeight();
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
