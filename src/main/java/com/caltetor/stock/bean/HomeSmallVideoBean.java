/*
 * Public-field holder; each constructor fills only its own fields, leaving either type at 0, or
 * play2User false and broadcastUrl null.
 */
package com.caltetor.stock.bean;

/**
 * 首页小视频 bean
 */
public class HomeSmallVideoBean {

    public HomeSmallVideoBean(int type) {
        this.type = type;
    }

    public HomeSmallVideoBean(boolean play2User, String broadcastUrl) {
        this.play2User = play2User;
        this.broadcastUrl = broadcastUrl;
    }

    public int type;
    public boolean play2User;
    public String broadcastUrl;
}
