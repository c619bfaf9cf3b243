/*
 * Maps a list of order entries with id, order_sn, product_title, cover, point_price, goods_type, a
 * numeric status and its status_word, add_time, express_num, reject_reason and url, all read only
 * through getters.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class GoodsOrderBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String order_sn;
        private String product_title;
        private String cover;
        private int point_price;
        private int goods_type;
        /**
         * status and status_word arrive separately; nothing here derives one from the other, so
         * they stay as sent.
         */
        private int status;
        private String status_word;
        private String add_time;
        /**
         * express_num and reject_reason are null when the order payload omits them.
         */
        private String express_num;
        private String reject_reason;
        private String url;

        public int getId() {
            return id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getProduct_title() {
            return product_title;
        }

        public String getCover() {
            return cover;
        }

        public int getPoint_price() {
            return point_price;
        }

        public int getGoods_type() {
            return goods_type;
        }

        public int getStatus() {
            return status;
        }

        public String getStatus_word() {
            return status_word;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getExpress_num() {
            return express_num;
        }

        public String getReject_reason() {
            return reject_reason;
        }

        public String getUrl() {
            return url;
        }
    }
}
