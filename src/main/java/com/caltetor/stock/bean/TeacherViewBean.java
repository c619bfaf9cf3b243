/*
 * Holds a list of HomeDataBean items, null until filled.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class TeacherViewBean {
    private List<HomeDataBean> data;

    public List<HomeDataBean> getData() {
        return data;
    }
}
