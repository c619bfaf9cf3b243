/*
 * Pairs an int value named imgRes with a text string, set together by the two-argument constructor
 * or one at a time by setters without checks.
 */
package com.caltetor.stock.bean;

/**
 * 功能
 */
public class FunctionBean {
    private int imgRes;
    private String funtion;

    public FunctionBean() {
    }

    public FunctionBean(int imgRes, String funtion) {
        this.imgRes = imgRes;
        this.funtion = funtion;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public String getFuntion() {
        return funtion;
    }

    public void setFuntion(String funtion) {
        this.funtion = funtion;
    }

}
