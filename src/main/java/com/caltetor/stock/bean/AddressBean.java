/*
 * Holds one list of address entries. Each entry has a name, a phone number, region codes with
 * their names, an address text and a status. Every field is read through a getter, and only the
 * status can be set.
 */
package com.caltetor.stock.bean;

import java.util.List;

/**
 * 收货地址列表
 */
public class AddressBean {
    /**
     * Stays null until filled; getData returns this same list, not a copy, so callers who change
     * it change the bean.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String phone;
        /**
         * Province, city and county each come as an int code beside a *_name string, and nothing
         * here keeps the two in step.
         */
        private int province;
        private String province_name;
        private int city;
        private String city_name;
        private int county;
        private String county_name;
        private String detail;
        private String content;
        private int status;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public int getProvince() {
            return province;
        }

        public String getProvince_name() {
            return province_name;
        }

        public int getCity() {
            return city;
        }

        public String getCity_name() {
            return city_name;
        }

        public int getCounty() {
            return county;
        }

        public String getCounty_name() {
            return county_name;
        }

        public String getDetail() {
            return detail;
        }

        public String getContent() {
            return content;
        }

        public int getStatus() {
            return status;
        }

        /**
         * The only setter in the entry, so status is the one value a screen can change in place
         * after the entry is filled.
         */
        public void setStatus(int status) {
            this.status = status;
        }
    }
}
