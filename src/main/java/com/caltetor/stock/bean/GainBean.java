/*
 * Maps a code and a list of Gain entries whose title, code, rise and time are all strings; rise
 * arrives as text, so no numeric check or formatting happens here.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class GainBean {
    private int code;
    private List<Gain> data;

    public int getCode() {
        return code;
    }

    public List<Gain> getData() {
        return data;
    }

    public static class Gain {
        private String title;
        private String code;
        private String rise;
        private String time;

        public String getTitle() {
            return title;
        }

        public String getCode() {
            return code;
        }

        public String getRise() {
            return rise;
        }

        public String getTime() {
            return time;
        }
    }
}
