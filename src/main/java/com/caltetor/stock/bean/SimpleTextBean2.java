/*
 * Both texts are given to the constructor; only text2 can change afterwards, so the first text
 * stays as built while the second can be updated in place.
 */
package com.caltetor.stock.bean;

/**
 * A row of two texts.
 */
public class SimpleTextBean2 {
    private String text1;
    private String text2;

    public SimpleTextBean2(String text1, String text2) {
        this.text1 = text1;
        this.text2 = text2;
    }

    public String getText1() {
        return text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }
}
