/*
 * Holds an int code, a total count and a list of Inform items, each with ids, text, author, cover,
 * link, a click count and a long add time. Only the click count has a setter, so it is the one
 * field a caller can change in place.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class InformBean {
    private int code;
    /**
     * total is a separate field from data, and nothing here keeps it equal to data.size().
     */
    private int total;
    private List<Inform> data;

    public int getCode() {
        return code;
    }

    public int getTotal() {
        return total;
    }

    public List<Inform> getData() {
        return data;
    }

    public static class Inform {
        private int id;
        private int cid;
        private String title;
        private String info;
        private String author;
        private String cover;
        private String url;
        private int click;
        private long add_time;

        public int getId() {
            return id;
        }

        public int getCid() {
            return cid;
        }

        public String getTitle() {
            return title;
        }

        public String getInfo() {
            return info;
        }

        public String getAuthor() {
            return author;
        }

        public String getCover() {
            return cover;
        }

        public String getUrl() {
            return url;
        }

        public int getClick() {
            return click;
        }

        /**
         * Overwrites the stored count; nothing in this class ties it to any other value.
         */
        public void setClick(int click) {
            this.click = click;
        }

        public long getAdd_time() {
            return add_time;
        }
    }
}
