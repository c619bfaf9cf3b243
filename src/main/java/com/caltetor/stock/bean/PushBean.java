/*
 * Public-field message holder with a text and a nested extras object.
 */
package com.caltetor.stock.bean;

public class PushBean {

    public String n_content;
    public Extra n_extras;

    public class Extra {

        public String type;
        public String url;
    }
}
