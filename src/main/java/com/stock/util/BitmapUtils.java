package com.stock.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static Bitmap loadResourceBitmap(Context context, int resId) {

        return BitmapFactory.decodeResource(context.getResources(), resId);
    }


    /**
     * Draws the poster on a screen-sized ARGB_8888 bitmap, trims its height to the content, and
     * writes a PNG to filepath. If the file cannot be opened, this throws a RuntimeException.
     */
    static public Bitmap buildPosterAndSave(Context context, String firstLine, String secondLine, String content, int imageResId, String filepath) {

        Paint paint = new Paint();

        int widthScreen = com.stock.util.ScreenUtils.getScreenWidth(context);
        int heightScreen = ScreenUtils.getScreenHeight(context);
        Bitmap bitmap = createBlankBitmap(widthScreen, heightScreen, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#FFF3EEEE"));
        //1. first line, centered
        drawCenteredText(firstLine, Color.RED, 60, 0, DensityUtil.dip2px(context, 10), bitmap.getWidth(), canvas);
        //2. second line, centered
        drawCenteredText(secondLine, Color.BLACK, 40, 0, DensityUtil.dip2px(context, 40), bitmap.getWidth(), canvas);

        //3. measure the body text height and fill its background
        float drawSize = drawTextLayout(content, 0, 50, 100, DensityUtil.dip2px(context, 60), Layout.Alignment.ALIGN_NORMAL, bitmap.getWidth() - 200, canvas);
        // The first drawTextLayout call above uses color 0, which is fully transparent, so it only
        // measures the text height. The white box must be filled before the visible pass, or it
        // would cover the text. The box runs from 60dp down by that height plus the 10dp text
        // offset, and the image sits from 80dp to 150dp below the box top.
        RectF contentRect = new RectF();
        contentRect.left = DensityUtil.dip2px(context, 20);
        contentRect.top = DensityUtil.dip2px(context, 60);
        contentRect.right = bitmap.getWidth() - DensityUtil.dip2px(context, 20);
        contentRect.bottom = contentRect.top + DensityUtil.dip2px(context, 10) + drawSize;
        fillRect(contentRect, canvas, paint, Color.WHITE);
        //4. draw the body text
        drawTextLayout(content, Color.BLACK, 50, 100, DensityUtil.dip2px(context, 70), Layout.Alignment.ALIGN_NORMAL, bitmap.getWidth() - 200, canvas);
        //5. draw the image below the text

        drawBitmapInRect(DensityUtil.dip2px(context, 20), (DensityUtil.dip2px(context, 80) + drawSize), bitmap.getWidth() - DensityUtil.dip2px(context, 20), (DensityUtil.dip2px(context, 150) + drawSize), BitmapFactory.decodeResource(context.getResources(), imageResId), canvas, paint);


        //6. cut the bitmap down to the drawn content
        bitmap.setHeight(Math.min(bitmap.getHeight(), (int) (DensityUtil.dip2px(context, 180) + drawSize)));

        canvas.save();
        canvas.restore();
        // The existing file is removed first so the new output fully replaces it.
        File file = new File(filepath);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filepath);
            // PNG is lossless, so the encoder ignores the quality value 50.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
        } catch (FileNotFoundException e) {
            throw new RuntimeException("图片保存有问题");

        } finally {
            // A failed close surfaces as an unchecked exception instead of being swallowed.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    throw new RuntimeException();
                }
            }
        }
        return bitmap;
    }

    /**
     * Fill a rect with a specified color.
     *
     * @param rectF  rectangle to fill
     * @param canvas canvas
     * @param paint  paint
     * @param color  color
     */
    public static void fillRect(RectF rectF, Canvas canvas, Paint paint, int color) {

        // The caller's paint keeps this color after the call.
        paint.setColor(color);
        canvas.drawRect(rectF, paint);

    }

    /**
     * DrawBitmap in specified rect
     */
    public static void drawBitmapInRect(float left, float top, float right, float bottom, Bitmap bitmap, Canvas canvas, Paint paint) {
        RectF desRect = new RectF();
        desRect.left = left;
        desRect.top = top;
        desRect.right = right;
        desRect.bottom = bottom;
        // The source rect is null, so the whole bitmap is stretched to the destination and its
        // aspect ratio is not kept.
        canvas.drawBitmap(bitmap, null, desRect, paint);
    }

    /**
     * Draw text in a specified alignment with margin.
     *
     * @param text          text to draw
     * @param textColor     text color to draw
     * @param textSize      text size to draw
     * @param start         text start location according to x axis
     * @param top           text top location according to y axis
     * @param align         text alignment
     * @param desiredWidth  text wrap width
     * @param canvas        canvas
     * @return height of the drawn text
     */
    public static float drawTextLayout(String text, int textColor, float textSize, float start, float top, Layout.Alignment align, int desiredWidth, Canvas canvas) {

        // save/restore brackets the translate, so the caller's canvas origin is unchanged on
        // return.
        canvas.save();

        TextPaint tPaint = new TextPaint();
        Rect bounds = new Rect();
        tPaint.getTextBounds(text, 0, text.length(), bounds);
        tPaint.setTextSize(textSize);
        tPaint.setColor(textColor);
        StaticLayout layout;
        // API 23+ uses the Builder and older versions use the constructor. Both use spacing
        // multiplier 1, extra spacing 0, and include padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layout = StaticLayout.Builder.obtain(text, 0, text.length(), tPaint, desiredWidth)
                    .setText(text)
                    .setAlignment(align)
                    .setLineSpacing(0, 1)
                    .setIncludePad(true)
                    .build();
        } else {
            layout = new StaticLayout(text, tPaint, desiredWidth, align, 1f, 0f, true);
        }
        // Centered text ignores start and centers within desiredWidth measured from x = 0.
        if (Layout.Alignment.ALIGN_CENTER != align) {
            canvas.translate(start, top);
        } else {
            canvas.translate(0, top);
        }

        layout.draw(canvas);
        canvas.restore();

        // The height is font line height times line count. For example, 3 lines with bottom - top
        // = 70px gives 210px.
        Paint.FontMetrics fm = tPaint.getFontMetrics();
        return (fm.bottom - fm.top) * layout.getLineCount();
    }

    /**
     * Draw text in center.
     *
     * @param text      text to draw
     * @param textColor text color to draw
     * @param textSize  text size to draw
     * @param start     text start location according to x axis
     * @param top       text top location according to y axis
     */
    public static void drawCenteredText(String text, int textColor, float textSize, float start, float top, int maxTextLength, Canvas canvas) {
        // start has no effect here because centered layouts are translated only vertically.
        drawTextLayout(text, textColor, textSize, start, top, Layout.Alignment.ALIGN_CENTER, maxTextLength, canvas);
    }

    /**
     * Create a blank bitmap.
     *
     * @param width  bitmap width
     * @param height bitmap height
     * @param config bitmap config
     * @return bitmap
     */
    public static Bitmap createBlankBitmap(int width, int height, @NonNull Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    public static Drawable getDrawableRes(Context context, int drawableId) {
        return context.getResources().getDrawable(drawableId);
    }

    /**
     * Opaque drawables use RGB_565, which takes 2 bytes per pixel instead of 4. A drawable with no
     * intrinsic size reports -1, and createBitmap then throws.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);

        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Same conversion as drawableToBitmap, applied to a resource id.
     */
    public static Bitmap resourceToBitmap(Context context, int drawableId) {
        Drawable drawable = getDrawableRes(context, drawableId);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);

        drawable.draw(canvas);

        return bitmap;
    }

}
