/*
 * Holds a list of stock entries, each with a title, a code, recent rise and rise time strings, a
 * float today rise, a belong string and content. Every field is read-only through this class.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class StarStockBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String code;
        private String recent_rise;
        private String rise_time;
        /**
         * today_rise is the one numeric rise, a float that can be compared directly, while
         * recent_rise is a string that needs parsing first.
         */
        private float today_rise;
        private String belong;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getCode() {
            return code;
        }

        public String getRecent_rise() {
            return recent_rise;
        }

        public String getRise_time() {
            return rise_time;
        }

        public float getToday_rise() {
            return today_rise;
        }

        public String getBelong() {
            return belong;
        }

        public String getContent() {
            return content;
        }
    }
}
