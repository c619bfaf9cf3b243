/*
 * Holds one item with an id, type, title, info, content, cover, url, add_time, week, create_time,
 * money, point, buy, is_top, click, like, stars, thumb, icon, name, tag and contentType. Ten
 * fields are public and the rest private; type, title, content, cover, buy, stars and thumb also
 * have setters, so those can be changed after parsing.
 */
package com.caltetor.stock.bean;

/**
 * One item of the home feed, the report lists and the word broadcasts.
 */
public class HomeDataBean {
    /**
     * Public fields can be read and written directly as well as through a getter; icon, name, tag
     * and contentType have no getter, so direct access is the only way to them.
     */
    public int id;
    private int type;
    public String title;
    public String info;
    private String content;
    private String cover;
    public String url;
    public String add_time;
    private String week;
    /**
     * create_time is a long while add_time is a string, so the two are not interchangeable and
     * nothing here converts between them.
     */
    private long create_time;
    /**
     * Kept as text, not a number.
     */
    private String money;
    private int point;
    private int buy;
    private int is_top;
    public int click;
    private int like;
    private int stars;
    private int thumb;
    public String icon;
    public String name;
    public String tag;
    /**
     * Not paired with a getter or setter; it is 0 unless the payload or calling code sets it.
     */
    public int contentType;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getWeek() {
        return week;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getMoney() {
        return money;
    }

    public int getPoint() {
        return point;
    }

    public int getBuy() {
        return buy;
    }

    public void setBuy(int buy) {
        this.buy = buy;
    }

    public int getIs_top() {
        return is_top;
    }

    public int getClick() {
        return click;
    }

    public int getLike() {
        return like;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public int getThumb() {
        return thumb;
    }

    public void setThumb(int thumb) {
        this.thumb = thumb;
    }
}
