/*
 * Holds a reply made of a data object that wraps one list of question entries. Each entry carries
 * a question, an answer with their times, and the answering teacher's icon, name and tag. Each
 * entry also carries counts and display fields. Entries are read through getters; a few fields
 * also have setters so code can change them on an entry already built.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class AskStockBean {
    /**
     * Null until filled; getData returns it as it is, with no null check.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * getList returns this same list, not a copy, and it is null until filled.
         */
        private List<Content> list;

        public List<Content> getList() {
            return list;
        }

        public static class Content {
            private int aid;
            private String problem;
            /**
             * Times are kept as plain strings; nothing here parses or checks their format.
             */
            private String create_time;
            private String face;
            private String answer;
            private String answer_time;
            private String teacher_icon;
            private String teacher_name;
            private String teacher_tag;
            /**
             * Stars and thumbs have setters, so a count can be updated on the entry in place
             * without building a new one.
             */
            private int stars;
            private int thumbs;
            /**
             * contentType, extend and firstClassic default to 0 and false until their setters run;
             * the class itself never reads them.
             */
            private int contentType;
            private boolean extend;
            private boolean firstClassic;
            /**
             * Null until setBanners runs; the setter stores the list reference it is given, so
             * later changes to that list show here.
             */
            private List<BannerBean.Banner> banners;

            public int getAid() {
                return aid;
            }

            public String getProblem() {
                return problem;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getFace() {
                return face;
            }

            public String getAnswer() {
                return answer;
            }

            public String getAnswer_time() {
                return answer_time;
            }

            public String getTeacher_icon() {
                return teacher_icon;
            }

            public String getTeacher_name() {
                return teacher_name;
            }

            public String getTeacher_tag() {
                return teacher_tag;
            }

            public int getStars() {
                return stars;
            }

            public void setStars(int stars) {
                this.stars = stars;
            }

            public int getThumbs() {
                return thumbs;
            }

            public void setThumbs(int thumbs) {
                this.thumbs = thumbs;
            }

            public int getContentType() {
                return contentType;
            }

            public void setContentType(int contentType) {
                this.contentType = contentType;
            }

            public boolean isExtend() {
                return extend;
            }

            public void setExtend(boolean extend) {
                this.extend = extend;
            }

            public boolean isFirstClassic() {
                return firstClassic;
            }

            public void setFirstClassic(boolean firstClassic) {
                this.firstClassic = firstClassic;
            }

            public List<BannerBean.Banner> getBanners() {
                return banners;
            }

            public void setBanners(List<BannerBean.Banner> banners) {
                this.banners = banners;
            }
        }
    }
}
