/*
 * Holds a list of asked questions, each with the question and its create time, the answer and its
 * time, and the teacher_icon, teacher_name and teacher_tag values. Each also holds star and thumb
 * counts. Times are kept as strings, not numbers, so ordering by them needs parsing.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class MyAskStockBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private int aid;
        private String problem;
        private String create_time;
        private String answer;
        private String answer_time;
        private String teacher_icon;
        private String teacher_name;
        private String teacher_tag;
        /**
         * stars and thumbs are the only fields with setters, so a caller can update the counts in
         * place while the rest of the entry stays as filled.
         */
        private int stars;
        private int thumbs;

        public int getAid() {
            return aid;
        }

        public String getProblem() {
            return problem;
        }

        public String getCreate_time() {
            return create_time;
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
    }
}
