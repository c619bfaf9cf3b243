/*
 * Maps a list of entries that each hold an int pid and a cover string, read only through getters.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class FreeClassBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int pid;
        private String cover;

        public int getPid() {
            return pid;
        }

        public String getCover() {
            return cover;
        }
    }
}
