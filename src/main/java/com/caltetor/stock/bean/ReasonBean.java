/*
 * Holds a list of reasons, each an id and a content string; both have setters, so entries can also
 * be built by hand rather than only filled from data.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class ReasonBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String content;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
