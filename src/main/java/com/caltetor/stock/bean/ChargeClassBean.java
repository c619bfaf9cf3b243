/*
 * Maps a title, views and total at the top level and a list of DataBean entries with id, title,
 * cover, tname, period, add_time and sort; there is no code field at this level.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class ChargeClassBean {
    private String title;
    private int views;
    /**
     * Sent separately from data; nothing here keeps total equal to data.size().
     */
    private int total;
    private List<DataBean> data;

    public String getTitle() {
        return title;
    }

    public int getViews() {
        return views;
    }

    public int getTotal() {
        return total;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        private String cover;
        private String tname;
        private int period;
        private String add_time;
        /**
         * Only stored; the list keeps the order the response gave and nothing here reorders it by
         * sort.
         */
        private int sort;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getTname() {
            return tname;
        }

        public int getPeriod() {
            return period;
        }

        public String getAdd_time() {
            return add_time;
        }

        public int getSort() {
            return sort;
        }
    }
}
