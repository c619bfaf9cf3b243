/*
 * Holds a list of video entries in data together with a separate total count. total is not derived
 * from data.size(), so the two can differ, for example total 40 with 10 entries in data.
 */
package com.caltetor.stock.bean;

import java.util.ArrayList;
import java.util.List;

public class VideoListBean {
    private int total;
    private List<Data> data;

    public int getTotal() {
        return total;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private int id;
        private int cid;
        private String title;
        private String cover;
        private String content;
        private String info;
        private int click;
        private long add_time;
        /**
         * openpwd is an int, password a single String and no_password a list, all read as sent,
         * and nothing here checks them against each other.
         */
        private int openpwd;
        private String password;
        /**
         * Declared as ArrayList rather than List, so the getter hands out the concrete list, and
         * changes made through it affect this object.
         */
        private ArrayList<String> no_password;
        private String release_url;

        public int getId() {
            return id;
        }

        public int getCid() {
            return cid;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getContent() {
            return content;
        }

        public String getInfo() {
            return info;
        }

        public int getClick() {
            return click;
        }

        public long getAdd_time() {
            return add_time;
        }

        public int getOpenpwd() {
            return openpwd;
        }

        public String getPassword() {
            return password;
        }

        public ArrayList<String> getNo_password() {
            return no_password;
        }

        public String getRelease_url() {
            return release_url;
        }
    }
}
