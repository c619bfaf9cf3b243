/*
 * Maps a code, a total and a list of DataBean entries, each with id, title, cover, url, a long
 * add_time and two string lists, overview and permise. total is sent separately and nothing here
 * keeps it equal to data.size().
 */
package com.caltetor.stock.bean;

import java.util.List;

public class ExclusiveReportBean {
    private int code;
    private int total;
    private List<DataBean> data;

    public int getCode() {
        return code;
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
        private String url;
        private long add_time;
        /**
         * Both lists are handed out as parsed, not copied, and are null when their key is missing.
         */
        private List<String> overview;
        private List<String> permise;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        /**
         * The only setter, so cover can be replaced after parsing while the other fields stay as
         * sent.
         */
        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getUrl() {
            return url;
        }

        public long getAdd_time() {
            return add_time;
        }

        public List<String> getOverview() {
            return overview;
        }

        public List<String> getPermise() {
            return permise;
        }
    }
}
