/*
 * Maps a data object with user_info, which holds a single point number, and a product_list of
 * entries with id, title, image, an int point_price, a float market_price, goods_type, total_buy
 * and url. Everything is read only, and reaching point takes getData().getUser_info().getPoint(),
 * where either of the first two calls returns null if its object is missing.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class GoodsBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private UserInfoBean user_info;
        private List<ProductListBean> product_list;

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public List<ProductListBean> getProduct_list() {
            return product_list;
        }

        public static class UserInfoBean {
            /**
             * An absent point reads as 0, the same as a sent zero.
             */
            private int point;

            public int getPoint() {
                return point;
            }
        }

        public static class ProductListBean {
            private int id;
            private String product_title;
            private String product_img;
            private int point_price;
            /**
             * A float while point_price is an int, so a fractional value such as 12.5 is kept here
             * but could not be parsed into point_price.
             */
            private float market_price;
            private int goods_type;
            private int total_buy;
            private String url;

            public int getId() {
                return id;
            }

            public String getProduct_title() {
                return product_title;
            }

            public String getProduct_img() {
                return product_img;
            }

            public int getPoint_price() {
                return point_price;
            }

            public float getMarket_price() {
                return market_price;
            }

            public int getGoods_type() {
                return goods_type;
            }

            public int getTotal_buy() {
                return total_buy;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
