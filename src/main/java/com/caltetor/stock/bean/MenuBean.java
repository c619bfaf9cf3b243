package com.caltetor.stock.bean;

/**
 * A home menu entry: its title and its icon.
 */
public class MenuBean {
    private String title;
    private int resId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
