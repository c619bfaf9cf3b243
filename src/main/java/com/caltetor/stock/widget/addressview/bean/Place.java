package com.caltetor.stock.widget.addressview.bean;

/**
 * One entry of the address picker's list: a province, a city or a county, as the assets file
 * address.json gives it.
 */
public class Place {
    private int id;
    private String name;
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
