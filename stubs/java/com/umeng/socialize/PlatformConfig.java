/* Stand-in for UMeng's PlatformConfig (com.umeng.socialize, a share service that can't be had
 * here): keeps each platform's keys and file-provider authority as set. */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

    private static final Map<String, String[]> configs = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        configs.put("weixin", new String[]{appId, appSecret});
    }

    public static void setWXFileProvider(String authority) {
        configs.put("weixin_provider", new String[]{authority});
    }

    public static void setQQZone(String appId, String appKey) {
        configs.put("qq", new String[]{appId, appKey});
    }

    public static void setQQFileProvider(String authority) {
        configs.put("qq_provider", new String[]{authority});
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        configs.put("sina", new String[]{appKey, appSecret, redirectUrl});
    }

    /** The file-provider authority set for the platform's client, or null. */
    static String getFileProvider(SHARE_MEDIA platform) {
        String[] value = configs.get(platform == SHARE_MEDIA.QQ ? "qq_provider" : "weixin_provider");
        return value == null ? null : value[0];
    }
}
