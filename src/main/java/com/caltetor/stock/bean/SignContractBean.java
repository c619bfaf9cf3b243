/*
 * The outer class has no fields; its Data holds one read-only voice string.
 */
package com.caltetor.stock.bean;

public class SignContractBean {

    public static class Data {
        private String voice;

        public String getVoice() {
            return voice;
        }
    }
}
