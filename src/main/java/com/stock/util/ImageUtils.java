package com.stock.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    private static final String TAG = "ImageUtils";

    public ImageUtils() {
    }

    public static Bitmap loadBitmap(Context context, int resId) {

        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    /**
     * 返回一张新图片，原图中非全透明像素的透明度改为给定的百分比。
     *
     * @param bitmap 原图
     * @param percent  不透明度百分比 [0~100]
     * @return 新图片
     */
    public static Bitmap withAlpha(Bitmap bitmap, int percent) {

        int[] argb = new int[bitmap.getWidth() * bitmap.getHeight()];

        bitmap.getPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());//获得图片的ARGB值

        // Integer division, e.g. 50% gives 50 * 255 / 100 = 127. The alpha stays within 0–255 only
        // for percent 0–100.
        int alpha = percent * 255 / 100;

        for (int i = 0; i < argb.length; i++) {//  判断像素是否是透明的，透明的不用去改变透明度了
            // Only the exact value 0 is skipped. Every other pixel keeps its RGB and takes the new
            // alpha.
            if (argb[i] != 0)
                argb[i] = (alpha << 24) | (argb[i] & 0x00FFFFFF);//修改最高2位的值
        }

        // Returns a new ARGB_8888 bitmap and leaves the source bitmap unchanged.
        bitmap = Bitmap.createBitmap(argb, bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        return bitmap;

    }

    /**
     * Compress an image file to JPEG next to it, unless that file already exists.
     *
     * @param path    path of the source image
     * @param quality quality of image [0~100]
     * @return saved file
     */
    public static File compressToFile(String path, int quality) {
        // The target is the text before the first dot, "_compressed" and the last extension, so it
        // is never the source. For example, "/sd/img.v2.png" becomes "/sd/img_compressed.png".
        String[] split = path.split("\\.");
        File file = new File(split[0] + "_compressed." + split[split.length - 1]);
        // An existing target is returned as is, without recompressing.
        if (file.exists()) {
            return file;
        }
        FileOutputStream fileOutputStream = null;
        ByteArrayOutputStream baos = null;

        try {
            // The file is created before decoding. On any error it is deleted and null is
            // returned.
            file.createNewFile();
            Bitmap bitmap = BitmapFactory.decodeFile(path);

            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(baos.toByteArray());
            fileOutputStream.flush();
            baos.flush();

        } catch (IOException ioe) {
            Logger.error(TAG, "-----File not create-------");
            ioe.printStackTrace();
            file.delete();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return null;

        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 从文件加载图片为Drawable，文件不存在时返回null
     */
    public static Drawable loadDrawable(String filePath) {
        Drawable drawable = null;
        // Returns null when the file is missing. If decoding fails, the drawable wraps a null
        // bitmap.
        if (new File(filePath).exists()) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // inPurgeable is ignored from Lollipop on.
            options.inPurgeable = true;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            drawable = ImageUtils.toDrawable(bitmap);
            return drawable;
        }

        return null;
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
        // The whole bitmap is stretched to the destination rect, and its aspect ratio is not kept.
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

        canvas.save();

        TextPaint tPaint = new TextPaint();
        Rect bounds = new Rect();
        tPaint.getTextBounds(text, 0, text.length(), bounds);
        tPaint.setTextSize(textSize);
        tPaint.setColor(textColor);
        StaticLayout layout;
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
        // Centered text ignores start and centers within desiredWidth from x = 0.
        if (Layout.Alignment.ALIGN_CENTER != align) {
            canvas.translate(start, top);
        } else {
            canvas.translate(0, top);
        }

        layout.draw(canvas);
        canvas.restore();

        // The height is font line height times line count. For example, 2 lines at 60px give
        // 120px.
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
}
