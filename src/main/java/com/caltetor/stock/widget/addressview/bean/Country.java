package com.caltetor.stock.widget.addressview.bean;

/**
 * The country above the provinces of the address picker.
 */
public class Country {
    private int id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
