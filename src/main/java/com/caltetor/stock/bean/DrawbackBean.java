/*
 * Maps a list of entries, each with an id, an int status and a long create_time.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class DrawbackBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private int status;
        private long create_time;

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        /**
         * The only setter here, so status can be changed locally after parsing while id and
         * create_time stay as sent.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public long getCreate_time() {
            return create_time;
        }
    }
}
