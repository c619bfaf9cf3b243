/*
 * Pairs an int code with a list of HomeDataBean items; they read 0 and null until filled.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class InfoStreamBean {
    private int code;
    private List<HomeDataBean> data;

    public int getCode() {
        return code;
    }

    public List<HomeDataBean> getData() {
        return data;
    }
}
