/*
 * Mutable holder for a report list: three int counters, a time string, a subscription flag, a
 * title string and a list of HomeDataBean items, each read and written through plain getters and
 * setters that store the value as given, with no checks or defaults.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class ChargeReportBean {
    private int code;
    private int total;
    private int views;
    private String over_time;
    private boolean subscribe_status;
    private String title_needs;
    /**
     * Null until setData runs; getData returns this same list object, so a caller that changes it
     * changes the list held here.
     */
    private List<HomeDataBean> data;
    /**
     * The only field that is public and has no accessors, so code reads and writes it directly.
     */
    public boolean is_show;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getTotal() {
        return total;
    }

    public String getOver_time() {
        return over_time;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public void setOver_time(String over_time) {
        this.over_time = over_time;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isSubscribe_status() {
        return subscribe_status;
    }

    public void setSubscribe_status(boolean subscribe_status) {
        this.subscribe_status = subscribe_status;
    }

    public String getTitle_needs() {
        return title_needs;
    }

    public void setTitle_needs(String title_needs) {
        this.title_needs = title_needs;
    }

    public List<HomeDataBean> getData() {
        return data;
    }

    public void setData(List<HomeDataBean> data) {
        this.data = data;
    }
}
