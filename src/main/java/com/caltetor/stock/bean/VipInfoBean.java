/*
 * Wraps an int code and data holding an article, a video and a canAccess flag. video here is the
 * top-level com.caltetor.stock.bean.VideoBean, since VipInfoBean declares no nested VideoBean,
 * unlike VideoInfoBean.DataBean.
 */
package com.caltetor.stock.bean;

public class VipInfoBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ArticleBean article;
        private VideoBean video;
        private boolean canAccess;

        public ArticleBean getArticle() {
            return article;
        }

        public VideoBean getVideo() {
            return video;
        }

        public void setCanAccess(boolean canAccess) {
            this.canAccess = canAccess;
        }

        /**
         * Holds only title and url strings, both read-only.
         */
        public static class ArticleBean {
            private String title;
            private String url;

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
