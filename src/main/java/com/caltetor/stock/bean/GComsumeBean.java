/*
 * Maps a code and a list of entries with title, type, value and create_time, all four kept as
 * strings, so an absent key reads as null and value needs parsing before any arithmetic.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class GComsumeBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String type;
        private String value;
        private String create_time;

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
