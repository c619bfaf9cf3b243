/*
 * Holds an int code and a list of messages, each with an id, a type string, content, a link, a
 * mark string and a long add time. There are no setters or constructor, so every field keeps its
 * default null or zero unless filled from outside this class.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class MessageBean {
    private int code;
    private List<Data> data;

    public int getCode() {
        return code;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private int id;
        private String type;
        private String content;
        private String url;
        private String mark;
        private long add_time;

        public int getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public String getMark() {
            return mark;
        }

        public long getAdd_time() {
            return add_time;
        }
    }
}
