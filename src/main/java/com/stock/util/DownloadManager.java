/*
 * Downloads a file over HTTP with resume support. Each call sends a Range request from a byte
 * offset and writes the body into the target file at that offset through a RandomAccessFile.
 * Progress goes to a notification whose id and channel id both come from the caller's id. After
 * each written chunk it stores "url,total,done" under the "downapk" key of App.spUtils, so a later
 * retry can resume. A broadcast receiver, held in a static field and replaced on every call, posts
 * a retry notice when connectivity is lost. On a "notification_clicked" broadcast it resumes from
 * the stored offset, or opens the package installer once the download is complete.
 */
package com.stock.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.caltetor.stock.R;
import com.caltetor.stock.application.App;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadManager {

    /**
     * Shared by every download started here. Each call replaces it, and the OkHttp callbacks use
     * whichever builder is current when they run.
     */
    private static NotificationCompat.Builder notificationBuilder;

    /**
     * The receiver registered at the moment, or null when there is none. Every path that
     * unregisters it also sets it to null, so it is not unregistered twice.
     */
    private static BroadcastReceiver networkReceiver;

    public static void downloadWithBreakpoint(final Context context, final int id, final String url, final String filePath, final long startPosition) {

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 on, notifications need a channel. The channel id is the
            // notification id as text, so each id gets its own channel.
            notificationManager.createNotificationChannel(new NotificationChannel(id + "", "下载进度通知", NotificationManager.IMPORTANCE_HIGH));
        }
        notificationBuilder = new NotificationCompat.Builder(context, id + "")
                .setSmallIcon(R.mipmap.img_logo_40)
                .setWhen(System.currentTimeMillis())
                .setContentText("开始下载");

        // The receiver is registered before the request starts, so a disconnect during the
        // transfer, or a tap on the notification, is handled for this download.
        registerNetworkReceiver(context, new NetworkCallback() {
            @Override
            public void onDisconnected() {
                // The receiver is dropped on disconnect. The null check stops a second callback
                // from unregistering it again.
                if (networkReceiver != null) {
                    context.unregisterReceiver(networkReceiver);
                    networkReceiver = null;
                }
                notificationManager.notify(id, new NotificationCompat.Builder(context, id + "")
                        .setSmallIcon(R.mipmap.img_logo_40)
                        .setWhen(System.currentTimeMillis())
                        .setContentText("网络已断开，点击重试").build());
                Log.e("downloadBreakpoint", "网络已断开");
            }

            @Override
            public void onReconnected() {
                if (networkReceiver != null) {
                    context.unregisterReceiver(networkReceiver);
                    networkReceiver = null;
                }
                // The stored value is "url,total,done", and the split indices assume the url
                // itself has no comma. For "u,1000,400" the download resumes at byte 400. For
                // "u,1000,1000", or a total of -1 when the length was unknown, it goes to install
                // instead.
                String downInfo = App.spUtils.getString("downapk");
                if (downInfo.contains(",")) {
                    String[] split = downInfo.split(",");
                    long currentSize = Long.parseLong(split[2]);
                    long totalSize = Long.parseLong(split[1]);
                    if (currentSize < totalSize) {
                        downloadWithBreakpoint(context, id, url, filePath, currentSize);
                    } else {
                        Log.e("downloadBreakpoint", "install");
                        // The finished file is opened through the app's FileProvider authority
                        // with read permission granted, so the installer activity can read the
                        // content Uri. NEW_TASK is needed because the context need not be an
                        // Activity.
                        File file = new File(filePath);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri uri = FileProvider.getUriForFile(context, "com.caltetor.stock.fileprovider", file);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        context.startActivity(intent);
                    }
                }
            }
        });

        // "bytes=N-" asks the server for everything from byte N to the end; with N = 0 that is the
        // whole file.
        Request request = new Request.Builder()
                .url(url)
                .header("RANGE", "bytes=" + startPosition + "-")
                .build();
        // A new client is built for each call. It speaks only HTTP/1.1 and retries on connection
        // failure. A read that stalls for 5 seconds fails, either in onFailure or as an
        // IOException thrown out of the read loop.
        OkHttpClient client = new OkHttpClient.Builder()
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .retryOnConnectionFailure(true)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("downloadBreakpoint", "onFailure:" + e.getMessage());
                notificationManager.notify(id, notificationBuilder.setContentText("下载失败，点击重试").build());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                long startDownLength = startPosition;
                ResponseBody body = response.body();
                // A resumed request must come back as 206 Partial Content. A plain 200 would carry
                // the file from byte 0, and writing that at the resume offset would put every byte
                // in the wrong place.
                if (!response.isSuccessful() || (startPosition != 0 && response.code() != 206)) {
                    body.close();
                    notificationManager.notify(id, notificationBuilder.setContentText("下载失败，点击重试").build());
                    Log.e("downloadBreakpoint", "onResponse:" + response.code());
                    return;
                }
                InputStream is = body.byteStream();
                RandomAccessFile randomAccessFile = new RandomAccessFile(filePath, "rw");
                try {
                // For a ranged reply, Content-Length counts only the remaining bytes, so the file
                // size is the offset plus that; -1 means unknown. Example: resuming at 400 with
                // 600 bytes left gives 1000, and setLength sizes the file to 1000 bytes before
                // writing.
                long totalLength = body.contentLength() < 0 ? -1 : startPosition + body.contentLength();
                if (totalLength >= 0) {
                    randomAccessFile.setLength(totalLength);
                }
                Log.e("downloadBreakpoint", "contentLength:" + body.contentLength());
                // Writing starts at the resume offset, so bytes already on disk are kept.
                if (startPosition != 0) {
                    randomAccessFile.seek(startPosition);
                }
                // setOngoing stops the progress notification from being swiped away while bytes
                // are arriving.
                notificationBuilder.setProgress(100, percent(startPosition, totalLength), false).setOngoing(true);
                notificationManager.notify(id, notificationBuilder.setProgress(100, percent(startDownLength, totalLength), false).build());
                byte[] buf = new byte[1024];
                long len;
                while ((len = is.read(buf)) != -1) {
                    Log.e("downloadBreakpoint", "startDownLength:" + startDownLength + ",len:" + len);
                    randomAccessFile.write(buf, 0, (int) len);
                    startDownLength += len;
                    // Progress is saved after each chunk is written, so the stored offset never
                    // runs ahead of the file. Example: starting from 0 with a total of 3000, the
                    // first 1024-byte chunk stores "url,3000,1024" and shows 34 percent.
                    App.spUtils.putString("downapk", url + "," + totalLength + "," + startDownLength);
                    notificationManager.notify(id, notificationBuilder.setProgress(100, percent(startDownLength, totalLength), false).build());
                }
                // Once the stream has ended, this transfer no longer needs the connectivity
                // receiver.
                if (networkReceiver != null) {
                    context.unregisterReceiver(networkReceiver);
                    networkReceiver = null;
                }
                if (len == -1) {
                    notificationManager.notify(id, notificationBuilder.setContentText("下载完成，点击安装").build());
                    Log.e("downloadBreakpoint", "下载结束");
                } else {
                    notificationManager.notify(id, notificationBuilder.setContentText("下载失败，点击重试").build());
                    Log.e("downloadBreakpoint", "下载停止");
                }
                } finally {
                    randomAccessFile.close();
                    body.close();
                }
            }
        });
    }

    /**
     * Returns an integer percentage, truncated toward zero, and 0 when the total is unknown (-1)
     * or zero; for example, 1024 of 3000 gives 34.
     */
    private static int percent(long done, long total) {
        return total > 0 ? (int) (done * 100 / total) : 0;
    }

    /**
     * The two events that the receiver in registerNetworkReceiver passes on: the active network
     * being lost, and the notification being tapped.
     */
    private interface NetworkCallback {
        void onDisconnected();

        void onReconnected();
    }

    /**
     * Keeps at most one receiver from this class. Any previous one is unregistered first, and a
     * null callback does only that.
     */
    private static void registerNetworkReceiver(final Context context, final NetworkCallback callback) {
        if (networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        if (callback == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Besides connectivity changes, the receiver listens for the custom "notification_clicked"
        // action, which drives the resume-or-install path.
        filter.addAction("notification_clicked");
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // Logs each network's type and connection state; only the active network decides
                // the callbacks below.
                Network[] networks = connectivityManager.getAllNetworks();
                for (int i = 0; i < networks.length; i++) {
                    NetworkInfo info = connectivityManager.getNetworkInfo(networks[i]);
                    Log.e("NetAvalibleReceiver", "name:" + info.getTypeName() + ",isConnected:" + info.isConnected());
                }
                // Both checks run for the same broadcast. A tap while offline first reports the
                // disconnect and then still tries to resume.
                if (connectivityManager.getActiveNetworkInfo() == null) {
                    callback.onDisconnected();
                }
                if (intent.getAction().equals("notification_clicked")) {
                    callback.onReconnected();
                }
            }
        };
        AppUtils.registerLocalReceiver(context, networkReceiver, filter);
    }
}
