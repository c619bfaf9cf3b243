/*
 * Wraps the Umeng share SDK. initSdk registers analytics and the QQ, WeChat and Weibo platform
 * settings. The share methods build a web page, image or text payload for a chosen SHARE_MEDIA and
 * pass it to ShareAction with the caller's listener. Web and image shares first check that the
 * target app is installed, and if it is not they only show a Toast. shareWebPage re-runs initSdk
 * on every call, while shareImage and shareText never call it themselves.
 */
package com.caltetor.stock.function.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.caltetor.stock.R;
import com.caltetor.stock.constant.Constants;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class ShareUtils {

    public static void initSdk(Context context) {
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "umenganalytics",
                UMConfigure.DEVICE_TYPE_PHONE, "");//友盟统计


        // QQ和Qzone appid
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setQQFileProvider("com.caltetor.stock.umengfileprovider");

        //微信 appid appsecret
        // 微信好友文件提供者
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setWXFileProvider("com.caltetor.stock.umengfileprovider");
        // 新浪微博appid appsecret


        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", Constants.APP_STORE_URL);

    }

    //分享网页
    public static void shareWebPage(Activity context, String url, String title, String description, SHARE_MEDIA platform, UMShareListener listener) {
        // Re-initialises the SDK on each web share, so the platform settings are in place even if
        // initSdk was never called earlier.
        initSdk(context);
        boolean isInstall = UMShareAPI.get(context).isInstall(context, platform);
        if (!isInstall) {
            String buf;
            // Any platform other than Weibo or QQ, Qzone included, gets the WeChat message.
            // Nothing is shared in this branch and the listener is never invoked.
            if (platform == SHARE_MEDIA.SINA) {
                buf = "未安装微博";
            } else if (platform == SHARE_MEDIA.QQ) {
                buf = "未安装QQ";
            } else {
                buf = "未安装微信";
            }
            Toast.makeText(context, buf, Toast.LENGTH_SHORT).show();
        } else {
            // Turns a null or empty title and description into "", so the payload never carries
            // null text.
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
            if (TextUtils.isEmpty(description)) {
                description = "";
            }
            UMWeb web = new UMWeb(url);
            web.setTitle(title);
            web.setDescription(description);
            // The thumbnail is always the bundled share logo, whichever page is shared.
            web.setThumb(new UMImage(context, R.mipmap.img_share_logo));
            new ShareAction(context)
                    .setPlatform(platform)
                    .withMedia(web)
                    .setCallback(listener)
                    .share();
        }
    }

    /**
     * Shares the app-store link, with the splash hint as the title and the slogan as the
     * description.
     */
    public static void shareDefaultWeb(Activity context, SHARE_MEDIA platform, UMShareListener listener) {
        shareWebPage(context, Constants.APP_STORE_URL, Constants.SPLASH_HINT_TEXT, Constants.SPLASH_SLOGAN_TEXT, platform, listener);
    }

    //自定义要分享的url
    public static void shareWebPageToUrl(Activity context, SHARE_MEDIA platform, String shareUrl, UMShareListener listener) {
        // Uses the same fixed title and description as shareDefaultWeb; only the link comes from
        // the caller.
        shareWebPage(context, shareUrl, Constants.SPLASH_HINT_TEXT, Constants.SPLASH_SLOGAN_TEXT, platform, listener);
    }


    public static void shareImage(Activity context, File file, SHARE_MEDIA platform, UMShareListener listener) {
        boolean isInstall = UMShareAPI.get(context).isInstall(context, platform);
        if (!isInstall) {
            String buf;
            if (platform == SHARE_MEDIA.SINA) {
                buf = "未安装微博";
            } else if (platform == SHARE_MEDIA.QQ) {
                buf = "未安装QQ";
            } else {
                buf = "未安装微信";
            }
            Toast.makeText(context, buf, Toast.LENGTH_SHORT).show();
        } else {

            // The same file serves as both the shared image and its thumbnail.
            UMImage umImage = new UMImage(context, file);
            umImage.setThumb(new UMImage(context, file));

            new ShareAction(context)
                    .setPlatform(platform)
                    .withMedia(umImage)
                    .setCallback(listener)
                    .share();
        }
    }

    /**
     * Unlike the other share methods, this runs no install check and no initSdk call; the text
     * goes straight to ShareAction.
     */
    public static void shareText(Activity context, String text, SHARE_MEDIA platform, UMShareListener listener) {
        new ShareAction(context)
                .setPlatform(platform)
                .withText(text)
                .setCallback(listener)
                .share();
    }
}
