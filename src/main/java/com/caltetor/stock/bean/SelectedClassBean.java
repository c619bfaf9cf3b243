/*
 * Describes a grouped set of entries. The outer class has no fields, and its DataBean gives a
 * title, a settable cover and a list of ChildrenBean entries. Each child has an id, a pid, a
 * title, a cover, tname, an hours string, a period count, a link and a playing flag. Most child
 * fields have setters, so children can be built or edited in code as well as filled.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class SelectedClassBean {

    /**
     * The outer class has no fields, so code works with SelectedClassBean.DataBean directly;
     * getChildren returns null if the list was not filled.
     */
    public static class DataBean {
        private String title;
        private String cover;
        private List<ChildrenBean> children;

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        /**
         * ChildrenBean has both getters and setters for id, title, cover, tname, hours and period,
         * so a caller can fill an entry field by field.
         */
        public static class ChildrenBean {
            private int id;
            private int pid;
            private String title;
            private String cover;
            private String tname;
            /**
             * hours is a string while period is an int, so one of them needs converting before
             * they can be combined.
             */
            private String hours;
            private int period;
            private String url;
            private boolean playing;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setPid(int pid) {
                this.pid = pid;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getTname() {
                return tname;
            }

            public void setTname(String tname) {
                this.tname = tname;
            }

            public String getHours() {
                return hours;
            }

            public void setHours(String hours) {
                this.hours = hours;
            }

            public int getPeriod() {
                return period;
            }

            public void setPeriod(int period) {
                this.period = period;
            }

            public String getUrl() {
                return url;
            }

            public void setPlaying(boolean playing) {
                this.playing = playing;
            }
        }
    }
}
