/*
 * Static helpers that ask Android system services on each call. The two network checks read the
 * active NetworkInfo from ConnectivityManager, the volume helper scales the music stream level to
 * a percentage, and the screen helpers forward to ScreenUtils. No state is kept between calls.
 */
package com.stock.util;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态，以及播放页用到的音量和屏幕数值
 */
public class NetworkUtil {

    /**
     * 当前有可用的网络连接时为 true
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can give null, and that case is answered as no network instead of
        // failing on the call below.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as unavailable.
        return info != null && info.isAvailable();
    }

    /**
     * 当前网络已连上时为 true
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 媒体音量，换算成 0 到 100，例如最大 15 当前 6 时为 40
     */
    public static int getCurrentVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Guards the division below against a zero maximum.
        if (max <= 0) {
            return 0;
        }
        // Multiplying before dividing keeps integer precision: with max 15 and level 7, 700 / 15
        // gives 46, whereas 7 / 15 * 100 would give 0.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max;
    }

    public static int getVolume(Context context) {
        return getCurrentVolume(context);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static int getStatusBarHeight(Context context) {
        return ScreenUtils.getStatusBarHeight(context);
    }
}
