/*
 * Read-only description of a product: two title strings, a path, a link and a list of label
 * strings, none of them with a setter.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class VipProductBean {
    private String title;
    private String product_title;
    private String path;
    private String link;
    private List<String> label;

    public String getTitle() {
        return title;
    }

    public String getProduct_title() {
        return product_title;
    }

    public String getPath() {
        return path;
    }

    public String getLink() {
        return link;
    }

    public List<String> getLabel() {
        return label;
    }
}
