/*
 * Mixes programme data (id, name, title, cover, video link, view count, add time) with playback
 * state that a caller sets. That state is a playing value, the played time and the whole time.
 * Only the fields with setters change after filling.
 */
package com.caltetor.stock.bean;

/**
 * A radio programme of the home feed and the radio lists.
 */
public class RadioBean {
    private int id;
    private String name;
    private String title;
    private String cover;
    private String video;
    private int views;
    private long add_time;
    /**
     * playing is an int and isPlaying returns it unchanged, so callers compare it with a number
     * rather than test it as a boolean.
     */
    private int playing;
    /**
     * playedTime and wholeTime start at 0 and change only through their setters, so they hold
     * whatever value the caller last stored.
     */
    private long playedTime;
    private long wholeTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getViews() {
        return views;
    }

    public long getAdd_time() {
        return add_time;
    }

    public int isPlaying() {
        return playing;
    }

    public void setPlaying(int playing) {
        this.playing = playing;
    }

    public long getPlayedTime() {
        return playedTime;
    }

    public void setPlayedTime(long playedTime) {
        this.playedTime = playedTime;
    }

    public long getWholeTime() {
        return wholeTime;
    }

    public void setWholeTime(long wholeTime) {
        this.wholeTime = wholeTime;
    }
}
