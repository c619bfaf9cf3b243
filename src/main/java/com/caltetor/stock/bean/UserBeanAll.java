/*
 * Pairs an int code with a UserBeanNew payload, and both are only read here.
 */
package com.caltetor.stock.bean;

public class UserBeanAll {
    private int code;
    private UserBeanNew data;

    public int getCode() {
        return code;
    }

    public UserBeanNew getData() {
        return data;
    }
}
