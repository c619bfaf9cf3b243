/*
 * Wraps a single notice holding an int type, title, content, link and version string; getData
 * returns null when no notice was filled in.
 */
package com.caltetor.stock.bean;

public class NoticeBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int type;
        private String title;
        private String content;
        private String url;
        /**
         * version is a string, so any comparison with another version is left to the caller.
         */
        private String version;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public String getVersion() {
            return version;
        }
    }
}
