/*
 * Maps a code and a list of entries, each only an int id and a title, read through getters with no
 * setters.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class CategoryBean {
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
        private String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
