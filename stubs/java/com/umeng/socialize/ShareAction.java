/* Stand-in for UMeng's ShareAction (com.umeng.socialize, a share service that can't be had here):
 * shares through the platform's client app. The listener is told onStart, then: with no client
 * app installed, onError ("没有安装应用", not installed); otherwise the text, web link or image
 * is handed to the client app with ACTION_SEND (an image through the file provider set in
 * PlatformConfig) and onResult follows, or onError when the client takes no share. All callbacks
 * come on the main thread. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMImage image;
    private String text;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        final SHARE_MEDIA target = platform;
        final UMShareListener callback = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart(target);
                }
                Throwable error = send(target);
                if (callback == null) {
                    return;
                }
                if (error != null) {
                    callback.onError(target, error);
                } else {
                    callback.onResult(target);
                }
            }
        });
    }

    /** Hands the content to the client app; returns the error, or null when it was taken. */
    private Throwable send(SHARE_MEDIA target) {
        if (target == null || !UMShareAPI.isInstalled(activity, target)) {
            return new Throwable("没有安装应用");
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(target.getClientPackage());
        if (image != null && image.asFileImage() != null) {
            File file = image.asFileImage();
            String authority = PlatformConfig.getFileProvider(target);
            try {
                Uri uri = FileProvider.getUriForFile(activity, authority, file);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (RuntimeException e) {
                return e;
            }
        } else {
            intent.setType("text/plain");
            if (web != null) {
                intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
                intent.putExtra(Intent.EXTRA_TEXT, web.getDescription() + " " + web.toUrl());
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }
        }
        try {
            activity.startActivity(intent);
            return null;
        } catch (ActivityNotFoundException e) {
            return e;
        }
    }
}
