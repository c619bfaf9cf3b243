/*
 * Holds a list of entries, each with a title, a start_time kept as a String and an int status.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class ZhiboData {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String start_time;
        private int status;
        /**
         * Public with no getter, so callers read the field directly.
         */
        public String teacher_cover;

        public String getTitle() {
            return title;
        }

        public String getStart_time() {
            return start_time;
        }

        public int getStatus() {
            return status;
        }
    }
}
