/* Stand-in for UMeng's SHARE_MEDIA (com.umeng.socialize.bean, a share service that can't be had
 * here): the share platforms, each with the package of the client app that shares to it. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    SINA("com.sina.weibo");

    private final String clientPackage;

    SHARE_MEDIA(String clientPackage) {
        this.clientPackage = clientPackage;
    }

    /** The package of the platform's client app. */
    public String getClientPackage() {
        return clientPackage;
    }
}
