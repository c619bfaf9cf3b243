/*
 * Record of one push message as a LitePal model: extending DataSupport lets instances be saved and
 * queried, with each private field mapped to a table column. It holds the notification title and
 * content, the JPush notification id, the url, mark and type values also found in a push's extra
 * JSON, a timestamp, and a phone and tag, all exposed through plain getters and setters.
 */
package com.caltetor.stock.function.jpush;

public class JpushBean extends org.litepal.crud.DataSupport {

    /**
     * LitePal treats a field named id as the primary key and assigns it on save, so callers
     * normally leave it unset.
     */
    private long id;
    private String title;
    private String content;
    private int notificationId;
    private String url;
    private String mark;
    /**
     * Held as text, like the type codes "1" to "5" that JPushReceiver routes on.
     */
    private String type;
    private long timestamp;
    private String phone;
    private String tag;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        // Lists all ten fields, for logging a stored record.
        return "JpushBean{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", notificationId=" + notificationId +
                ", url='" + url + '\'' +
                ", mark='" + mark + '\'' +
                ", type='" + type + '\'' +
                ", timestamp=" + timestamp +
                ", phone='" + phone + '\'' +
                ", tag='" + tag + '\'' +
                '}';
    }
}
