/*
 * Lazily created singleton that connects a WebView's file input to a system picker. The two entry
 * points store the page's callback and start the picker for REQUEST_FILE_CHOOSER. The host
 * Activity must pass its results to onActivityResult, which hands the picked URI to the stored
 * callback and clears it. Starting a new choice first ends any pending one with null.
 */
package com.stock.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 网页里的文件选择（&lt;input type="file"&gt;）。选择界面的结果经 onActivityResult 交回网页；
 * 一次只有一个等待中的选择。
 */
public class FileChooserHelper {

    /**
     * The host must forward this request code; onActivityResult returns false for every other
     * code.
     */
    public static final int REQUEST_FILE_CHOOSER = 0x3f01;

    private static FileChooserHelper instance;

    /**
     * Callback for the API 21+ path; uploadMessage is the one for the older path. cancelPending
     * clears both before either is set, so at most one is waiting.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> uploadMessage;

    public static synchronized FileChooserHelper getInstance() {
        if (instance == null) {
            instance = new FileChooserHelper();
        }
        return instance;
    }

    /**
     * 打开签约页前的设置：脚本、DOM 存储、文件访问、无手势播放
     */
    public void prepareWebView(WebView webView, Context context) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * API 21 起的文件选择；打开了选择界面时返回 true
     */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, Activity activity,
                                     WebChromeClient.FileChooserParams params) {
        cancelPending();
        filePathCallback = callback;
        // createIntent builds the picker from the page's accept types. Without params, a content
        // picker for any type is used.
        Intent intent = params != null ? params.createIntent() : createContentIntent(null);
        try {
            activity.startActivityForResult(intent, REQUEST_FILE_CHOOSER);
            return true;
        } catch (ActivityNotFoundException e) {
            // With no picker available, the page is answered with null at once, so it is not left
            // waiting.
            filePathCallback = null;
            callback.onReceiveValue(null);
            return false;
        }
    }

    /**
     * API 21 以前的文件选择；打开了选择界面时返回 true
     */
    public boolean openFileChooser(ValueCallback<Uri> callback, String acceptType, Activity activity) {
        cancelPending();
        uploadMessage = callback;
        try {
            activity.startActivityForResult(createContentIntent(acceptType), REQUEST_FILE_CHOOSER);
            return true;
        } catch (ActivityNotFoundException e) {
            uploadMessage = null;
            callback.onReceiveValue(null);
            return false;
        }
    }

    /**
     * 是文件选择的结果时交回网页并返回 true；取消时网页得到 null
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER) {
            return false;
        }
        // The picked URI comes from data.getData(). A cancel or missing data gives null, which the
        // newer callback receives as null rather than as an array.
        Uri uri = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            filePathCallback = null;
        }
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(uri);
            uploadMessage = null;
        }
        return true;
    }

    /**
     * 网页在等的上一次选择先以 null 结束，否则网页不会再弹出选择
     */
    private void cancelPending() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
    }

    private Intent createContentIntent(String acceptType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // A null or empty accept type falls back to every MIME type.
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        return intent;
    }
}
