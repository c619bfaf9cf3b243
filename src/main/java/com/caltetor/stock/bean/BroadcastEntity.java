/*
 * Maps a response whose data object holds a title, cover and status, an rtmp string wrapped in
 * ZbUrl, two password strings and a no_password list, an int is_award, a timeout, a schedule list,
 * two teacher lists and a socket string. Nested types are static, so each is built on its own
 * while parsing. Schedule, ZbUrl and TeachersList are read only through getters, while Teachers
 * has setters for all nine of its fields.
 */
package com.caltetor.stock.bean;

import java.util.ArrayList;
import java.util.List;

public class BroadcastEntity {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String title;
        private String cover;
        private String status;
        /**
         * Null when the response has no zbUrl object, so getZbUrl().getRtmp() needs a null check
         * on the first call's result.
         */
        private ZbUrl zbUrl;
        /**
         * Declared as ArrayList, so parsing creates an ArrayList and getNo_password hands out that
         * same instance rather than a copy.
         */
        private ArrayList<String> no_password;
        /**
         * password and openPassword are two separate strings; nothing here compares them or ties
         * either to no_password.
         */
        private String password;
        private String openPassword;
        /**
         * An int, not a boolean: an absent key reads as 0, so 0 cannot tell a missing value from a
         * sent zero.
         */
        private int is_award;
        private String timeout;
        private List<Schedule> schedule;
        /**
         * teachers and teachers_list carry the same nine fields but use different element types,
         * so an entry from one list cannot go into the other without copying.
         */
        private List<Teachers> teachers;
        private List<TeachersList> teachers_list;
        private String socket;

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getStatus() {
            return status;
        }

        public ZbUrl getZbUrl() {
            return zbUrl;
        }

        public ArrayList<String> getNo_password() {
            return no_password;
        }

        public String getPassword() {
            return password;
        }

        public String getOpenPassword() {
            return openPassword;
        }

        public int getIs_award() {
            return is_award;
        }

        public String getTimeout() {
            return timeout;
        }

        public List<Schedule> getSchedule() {
            return schedule;
        }

        public List<Teachers> getTeachers() {
            return teachers;
        }

        public List<TeachersList> getTeachers_list() {
            return teachers_list;
        }

        public String getSocket() {
            return socket;
        }
    }

    public static class ZbUrl {
        private String rtmp;

        public String getRtmp() {
            return rtmp;
        }
    }

    public static class Schedule {
        private String title;
        private String teacher;
        private String start_time;
        private String end_time;
        /**
         * Stays 0 when a schedule entry omits active.
         */
        private int active;

        public String getTitle() {
            return title;
        }

        public String getTeacher() {
            return teacher;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public int getActive() {
            return active;
        }
    }

    /**
     * Unlike TeachersList, this type has setters, so its entries can be edited in code after
     * parsing as well as filled by it.
     */
    public static class Teachers {
        private int id;
        private String title;
        private String name;
        private String tag;
        private String style;
        private String intro;
        private String cover;
        private String poster;
        private String credential;

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setPoster(String poster) {
            this.poster = poster;
        }

        public void setCredential(String credential) {
            this.credential = credential;
        }
    }

    public static class TeachersList {
        private int id;
        private String title;
        private String name;
        private String tag;
        private String style;
        private String intro;
        private String cover;
        private String poster;
        private String credential;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getName() {
            return name;
        }

        public String getTag() {
            return tag;
        }

        public String getStyle() {
            return style;
        }

        public String getIntro() {
            return intro;
        }

        public String getCover() {
            return cover;
        }

        public String getPoster() {
            return poster;
        }

        public String getCredential() {
            return credential;
        }
    }
}
