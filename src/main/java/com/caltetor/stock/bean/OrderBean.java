/*
 * Holds a total count and a list of orders. Each order has ids and type, status and paytype codes,
 * plus an order number, title, cover, link and a money string. It also has point and period
 * counts, a string add time and a long overtime. Only status has a setter, so a caller can change
 * an order's status in place without rebuilding the list.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class OrderBean {
    /**
     * total and data are separate fields; nothing here keeps total equal to data.size().
     */
    private int total;
    private List<DataBean> data;

    public int getTotal() {
        return total;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private int tid;
        private int type;
        private int status;
        private int paytype;
        private String orderno;
        private String title;
        private String cover;
        private String url;
        /**
         * money is a string while point is an int, so the amount must be parsed before any
         * arithmetic.
         */
        private String money;
        private int point;
        private int period;
        /**
         * add_time is a string but overtime is a long, so the two cannot be compared without
         * converting one of them.
         */
        private String add_time;
        private long overtime;

        public int getId() {
            return id;
        }

        public int getTid() {
            return tid;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getPaytype() {
            return paytype;
        }

        public String getOrderno() {
            return orderno;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getUrl() {
            return url;
        }

        public String getMoney() {
            return money;
        }

        public int getPoint() {
            return point;
        }

        public int getPeriod() {
            return period;
        }

        public String getAdd_time() {
            return add_time;
        }

        public long getOvertime() {
            return overtime;
        }
    }
}
