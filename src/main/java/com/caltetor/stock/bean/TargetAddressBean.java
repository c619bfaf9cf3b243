/*
 * Holds an int code and a DataBean with one cover string; getData is null if no DataBean was
 * filled.
 */
package com.caltetor.stock.bean;

public class TargetAddressBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String cover;

        public String getCover() {
            return cover;
        }
    }
}
