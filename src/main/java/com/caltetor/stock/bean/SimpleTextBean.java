/*
 * The constructor sets all three values at once. id and text stay fixed afterwards, while
 * textColor has a setter, so a caller can recolour a tab without building a new one.
 */
package com.caltetor.stock.bean;

/**
 * A text tab: its id, its text and its colour.
 */
public class SimpleTextBean {
    private String id;
    private String text;
    private int textColor;

    public SimpleTextBean(String id, String text, int textColor) {
        this.id = id;
        this.text = text;
        this.textColor = textColor;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
