package com.caltetor.stock.bean;

/**
 * A shortcut tile: its text and either a network image or a drawable.
 */
public class ShortcutBean {
    private String text;
    private String netUrl;
    private int imageRes;

    public String getText() {
        return text;
    }

    public String getNetUrl() {
        return netUrl;
    }

    public int getImageRes() {
        return imageRes;
    }
}
