/*
 * Holds one user's account, profile, points and subscription fields, plus a list of Product
 * entries in ps. Only title, real_name, sex, face, point, gpoint and homeDialogShowed can be
 * changed after the object is filled. Every other field has a getter only.
 */
package com.caltetor.stock.bean;

import java.util.List;

/**
 * The logged-in user as the server sends it; the app keeps it in App.USER.
 */
public class UserBeanNew {
    private int id;
    private String phone;
    private String app_token;
    private String title;
    private String real_name;
    private int sex;
    private String face;
    private int type;
    /**
     * is_admin is an int, not a boolean, and the getter returns the raw number.
     */
    private int is_admin;
    private int point;
    private int gpoint;
    private String hxmail;
    private String vccustomerid;
    private int product_id;
    /**
     * product_start, product_end and subscribe_time are longs, while the nested Product keeps its
     * own product_id and product_end as Strings, so comparing an entry with these needs a
     * conversion.
     */
    private long product_start;
    private long product_end;
    private long subscribe_time;
    private String contractType;
    private String orderNumber;
    /**
     * Null until filled. The getter returns the field as it is, so callers iterating ps must check
     * for null first.
     */
    private List<Product> ps;
    /**
     * Defaults to false and changes only through its setter.
     */
    private boolean homeDialogShowed;

    public int getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getApp_token() {
        return app_token;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public int getType() {
        return type;
    }

    public int getIs_admin() {
        return is_admin;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getGpoint() {
        return gpoint;
    }

    public void setGpoint(int gpoint) {
        this.gpoint = gpoint;
    }

    public String getHxmail() {
        return hxmail;
    }

    public String getVccustomerid() {
        return vccustomerid;
    }

    public int getProduct_id() {
        return product_id;
    }

    public long getProduct_start() {
        return product_start;
    }

    public long getProduct_end() {
        return product_end;
    }

    public long getSubscribe_time() {
        return subscribe_time;
    }

    public String getContractType() {
        return contractType;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public List<Product> getPs() {
        return ps;
    }

    public boolean isHomeDialogShowed() {
        return homeDialogShowed;
    }

    public void setHomeDialogShowed(boolean homeDialogShowed) {
        this.homeDialogShowed = homeDialogShowed;
    }

    /**
     * One entry of ps, read-only, since none of its fields has a setter.
     */
    public static class Product {
        private String product_id;
        private String p_title;
        private String product_end;

        public String getProduct_id() {
            return product_id;
        }

        public String getP_title() {
            return p_title;
        }

        public String getProduct_end() {
            return product_end;
        }
    }
}
