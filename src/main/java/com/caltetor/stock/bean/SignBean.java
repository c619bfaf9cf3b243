/*
 * The outer class has no fields; its Data holds a msg string and two card image strings, up and
 * down, all read-only.
 */
package com.caltetor.stock.bean;

public class SignBean {

    public static class Data {
        private String msg;
        private String cardimg_up;
        private String cardimg_down;

        public String getMsg() {
            return msg;
        }

        public String getCardimg_up() {
            return cardimg_up;
        }

        public String getCardimg_down() {
            return cardimg_down;
        }
    }
}
