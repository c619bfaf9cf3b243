/*
 * id, title and color are set after construction. seleted starts false, so a new tab reads as
 * unselected until setSeleted(true) is called.
 */
package com.caltetor.stock.bean;

/**
 * A home tab: id, title, colour and whether it is selected.
 */
public class TabBean {
    private int id;
    private String title;
    private int color;
    private boolean seleted;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isSeleted() {
        return seleted;
    }

    public void setSeleted(boolean seleted) {
        this.seleted = seleted;
    }
}
