package com.caltetor.stock.function.emoji.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an emoji image. An animated GIF is played through android.graphics.Movie; any other
 * image is decoded once as a still. The stream is read fully and closed here.
 */
public class GifDecoder {

    private static final int FRAME_DELAY_MS = 100;

    private final FrameListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Movie movie;
    private Bitmap frame;
    private Canvas frameCanvas;
    private long startTime;
    private boolean frameScheduled;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            frameScheduled = false;
            if (listener != null) {
                listener.onFrameAvailable();
            }
        }
    };

    public GifDecoder(InputStream inputStream, FrameListener listener) {
        this.listener = listener;
        byte[] data = readAll(inputStream);
        movie = Movie.decodeByteArray(data, 0, data.length);
        if (movie != null && movie.width() > 0 && movie.height() > 0 && movie.duration() > 0) {
            frame = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
            frameCanvas = new Canvas(frame);
            startTime = SystemClock.uptimeMillis();
        } else {
            movie = null;
            frame = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
    }

    public int getWidth() {
        return frame == null ? 0 : frame.getWidth();
    }

    public int getHeight() {
        return frame == null ? 0 : frame.getHeight();
    }

    /**
     * The frame for the current time, or the still image; null when nothing could be decoded.
     */
    public Bitmap getFrame() {
        if (movie != null) {
            long elapsed = SystemClock.uptimeMillis() - startTime;
            movie.setTime((int) (elapsed % movie.duration()));
            frame.eraseColor(0);
            movie.draw(frameCanvas, 0, 0);
        }
        return frame;
    }

    /**
     * For an animation, tells the listener once after the frame delay that the next frame is due.
     * A still image needs no further frames.
     */
    public void scheduleNextFrame() {
        if (movie == null || frameScheduled) {
            return;
        }
        frameScheduled = true;
        handler.postDelayed(nextFrame, FRAME_DELAY_MS);
    }

    private static byte[] readAll(InputStream inputStream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return out.toByteArray();
    }

    public interface FrameListener {
        void onFrameAvailable();
    }
}
