package com.caltetor.stock.bean;

/**
 * A built-in emoji: its drawable, its index and its text code such as [em_1].
 */
public class ClassicEmojiBean {
    private int resId;
    private int id;
    private String name;

    public ClassicEmojiBean(int resId, int id, String name) {
        this.resId = resId;
        this.id = id;
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public String getName() {
        return name;
    }
}
