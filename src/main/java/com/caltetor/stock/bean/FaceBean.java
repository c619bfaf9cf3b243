/*
 * Wraps one face string inside data; getData() is null when the response lacks data.
 */
package com.caltetor.stock.bean;

public class FaceBean {
    private Face data;

    public Face getData() {
        return data;
    }

    public static class Face {
        private String face;

        public String getFace() {
            return face;
        }
    }
}
