/*
 * Maps a code and a list of banners, each with a title, cover, url, link and an int param, all
 * read through getters with no setters.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class BannerBean {
    private int code;
    private List<Banner> data;

    public int getCode() {
        return code;
    }

    public List<Banner> getData() {
        return data;
    }

    public static class Banner {
        private String title;
        private String cover;
        private String url;
        private String link;
        /**
         * An int, so a banner without a param key reads as 0, the same as a sent zero.
         */
        private int param;

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getUrl() {
            return url;
        }

        public String getLink() {
            return link;
        }

        public int getParam() {
            return param;
        }
    }
}
