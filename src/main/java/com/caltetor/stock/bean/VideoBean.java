/*
 * Read-only record of one video's id, title, cover and content, and no field has a setter.
 */
package com.caltetor.stock.bean;

public class VideoBean {
    private int id;
    private String title;
    private String cover;
    private String content;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getContent() {
        return content;
    }
}
