/*
 * Downloads one URL to one file on a new thread for each download call, and reports to a single
 * listener on the main thread. Bytes go to path + ".tmp", which is renamed to path only after the
 * stream ends. The file at path therefore appears whole or not at all.
 */
package com.stock.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程把一个地址下载到文件，回调在主线程。onComplete 的 content 是下好的 File。
 */
public class Downloader {

    /**
     * Each download gives onStart, then zero or more onProgress calls with a rising percent, then
     * onComplete or onError. Handler posts run in order, so the callbacks arrive in that order.
     */
    public interface DownloadListener {
        void onStart(Downloader downloader);

        void onProgress(Downloader downloader, int progress);

        void onComplete(Downloader downloader, Object content);

        void onError(Downloader downloader, Exception e);
    }

    /**
     * Read on the main thread when each callback runs, so changing or clearing it mid-download
     * affects the events still queued.
     */
    private DownloadListener listener;
    /**
     * Bound to the main looper, so a Downloader can be created on any thread and still call back
     * on the main one.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void download(final String url, final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onStart(Downloader.this);
                        }
                    }
                });
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    // Returns -1 when the server sends no length. The total > 0 check below then
                    // fails, and no onProgress is sent.
                    int total = connection.getContentLength();
                    final File file = new File(path);
                    // 先写临时文件，下完再改名，读的一方不会读到半个文件
                    File temp = new File(path + ".tmp");
                    // For HTTP error statuses, getInputStream throws an IOException, which ends in
                    // onError.
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(temp);
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int lastProgress = -1;
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            if (total > 0) {
                                // Long arithmetic avoids int overflow on large files; e.g. 8192 of
                                // 200000 bytes gives 4. Only changes in the whole percent are
                                // posted, at most 101 times.
                                final int progress = (int) (done * 100 / total);
                                if (progress != lastProgress) {
                                    lastProgress = progress;
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (listener != null) {
                                                listener.onProgress(Downloader.this, progress);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    // renameTo returns false rather than throwing, so the failure is turned into
                    // an exception to reach onError.
                    if (!temp.renameTo(file)) {
                        throw new java.io.IOException("rename failed: " + path);
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onComplete(Downloader.this, file);
                            }
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(Downloader.this, e);
                            }
                        }
                    });
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }
}
