/*
 * Maps an award response whose data object carries an int end_time, a tag, my_code, a status
 * string, a list of award_user strings and an int my_award. Fields are private with getters only,
 * so they are set only by reflective parsing that matches JSON keys to these field names.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class AwardInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int end_time;
        private String tag;
        private String my_code;
        private String status;
        /**
         * Returned as the parsed list itself, not a copy, and null when the response omits
         * award_user.
         */
        private List<String> award_user;
        private int my_award;

        public int getEnd_time() {
            return end_time;
        }

        public String getTag() {
            return tag;
        }

        public String getMy_code() {
            return my_code;
        }

        public String getStatus() {
            return status;
        }

        public List<String> getAward_user() {
            return award_user;
        }

        public int getMy_award() {
            return my_award;
        }
    }
}
