/*
 * Describes one entry in DataBean with id, title, tname, hours, period and intro, a list of
 * VideoBean entries with url, cover, extra and an int view, and a list of RelationBean entries
 * that each add a pid. Only VideoBean has a setter, for its playing flag, the one field here that
 * can change after parsing.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class ClassInfoBean {

    public static class DataBean {
        private int id;
        private String title;
        private String tname;
        /**
         * hours is a string while period is an int, so an absent period reads as 0 but an absent
         * hours reads as null.
         */
        private String hours;
        private int period;
        private String intro;
        /**
         * The parsed lists are returned as they are, not copied; either is null when its key is
         * missing.
         */
        private List<VideoBean> video;
        private List<RelationBean> relation;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTname() {
            return tname;
        }

        public String getHours() {
            return hours;
        }

        public int getPeriod() {
            return period;
        }

        public String getIntro() {
            return intro;
        }

        public List<VideoBean> getVideo() {
            return video;
        }

        public List<RelationBean> getRelation() {
            return relation;
        }

        public static class VideoBean {
            private int id;
            private String title;
            private String cover;
            private String url;
            private String extra;
            private int view;
            /**
             * Starts false on each parsed entry unless the payload has a playing key.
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

            public String getExtra() {
                return extra;
            }

            public int getView() {
                return view;
            }

            public boolean isPlaying() {
                return playing;
            }

            /**
             * Changes this entry only; nothing here clears the flag on other entries, so marking
             * one as playing means resetting the rest by hand.
             */
            public void setPlaying(boolean playing) {
                this.playing = playing;
            }
        }

        public static class RelationBean {
            private int id;
            /**
             * A second id, read as sent; nothing here links it to a DataBean id.
             */
            private int pid;
            private String title;
            private String cover;
            private String tname;
            private String hours;
            private int period;

            public int getId() {
                return id;
            }

            public int getPid() {
                return pid;
            }

            public String getTitle() {
                return title;
            }

            public String getCover() {
                return cover;
            }

            public String getTname() {
                return tname;
            }

            public String getHours() {
                return hours;
            }

            public int getPeriod() {
                return period;
            }
        }
    }
}
