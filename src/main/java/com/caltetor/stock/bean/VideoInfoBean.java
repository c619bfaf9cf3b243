/*
 * Wraps a video course response, where data holds the course info, its list of videos and its list
 * of reviews. Inside DataBean the name VideoBean means the nested DataBean.VideoBean, not the
 * top-level com.caltetor.stock.bean.VideoBean, so the two are separate types with different
 * fields. Only InfoBean.buy and review and VideoBean.buy and playing can be changed after loading.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class VideoInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private InfoBean info;
        /**
         * The element type resolves to the nested VideoBean declared below, because a member class
         * shadows the same-named class of the package.
         */
        private List<VideoBean> video;
        private List<ReviewBean> review;

        public InfoBean getInfo() {
            return info;
        }

        public List<VideoBean> getVideo() {
            return video;
        }

        public List<ReviewBean> getReview() {
            return review;
        }

        public static class InfoBean {
            private int lid;
            private String title;
            private String cover;
            /**
             * money is a float in both InfoBean and VideoBean, so any sum built from it carries
             * float rounding.
             */
            private float money;
            private int point;
            private int period;
            private int free;
            private int buy;
            private int review;
            private String name;
            private String tag;
            private String icon;
            private String intro;
            private String skill;
            private String idea;
            private int student;
            private int total_student;

            public int getLid() {
                return lid;
            }

            public String getTitle() {
                return title;
            }

            public String getCover() {
                return cover;
            }

            public float getMoney() {
                return money;
            }

            public int getPoint() {
                return point;
            }

            public int getPeriod() {
                return period;
            }

            public int getFree() {
                return free;
            }

            public int getBuy() {
                return buy;
            }

            /**
             * Lets the caller change buy in place after loading, so the held object shows a new
             * value without a fresh response.
             */
            public void setBuy(int buy) {
                this.buy = buy;
            }

            public int getReview() {
                return review;
            }

            /**
             * Works the same way for review: the held object is updated in place, so every holder
             * of this InfoBean sees the new value.
             */
            public void setReview(int review) {
                this.review = review;
            }

            public String getName() {
                return name;
            }

            public String getTag() {
                return tag;
            }

            public String getIcon() {
                return icon;
            }

            public String getIntro() {
                return intro;
            }

            public String getSkill() {
                return skill;
            }

            public String getIdea() {
                return idea;
            }

            public int getStudent() {
                return student;
            }

            public int getTotal_student() {
                return total_student;
            }
        }

        /**
         * A per-video entry with its own url, money, point, free and buy values. Unlike the
         * top-level VideoBean, it has no content field.
         */
        public static class VideoBean {
            private int id;
            private String title;
            private String cover;
            private String url;
            private float money;
            private int point;
            private int free;
            private int buy;
            /**
             * Defaults to false and changes only through setPlaying.
             */
            private boolean playing;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getCover() {
                return cover;
            }

            public String getUrl() {
                return url;
            }

            public float getMoney() {
                return money;
            }

            public int getPoint() {
                return point;
            }

            public int getFree() {
                return free;
            }

            public int getBuy() {
                return buy;
            }

            public void setBuy(int buy) {
                this.buy = buy;
            }

            public boolean isPlaying() {
                return playing;
            }

            /**
             * Setting one entry does not clear playing on the others in the list, so the caller
             * has to reset them to keep a single entry marked.
             */
            public void setPlaying(boolean playing) {
                this.playing = playing;
            }
        }

        /**
         * One review with the reviewer's face and name strings, a time kept as a String and an int
         * star, all read-only.
         */
        public static class ReviewBean {
            private int id;
            private String uface;
            private String utitle;
            private String add_time;
            private String content;
            private int star;

            public int getId() {
                return id;
            }

            public String getUface() {
                return uface;
            }

            public String getUtitle() {
                return utitle;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getContent() {
                return content;
            }

            public int getStar() {
                return star;
            }
        }
    }
}
