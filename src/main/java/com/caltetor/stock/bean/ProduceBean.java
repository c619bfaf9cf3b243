/*
 * Holds a list of products, each with an id, title, desc, price string, path, link, a list of
 * stock recommendations and a bought flag.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class ProduceBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private int id;
        private String title;
        private String desc;
        private String price;
        private String path;
        private String link;
        /**
         * Reuses StockRecommendationBean.StockRecommendation, so each product carries full
         * recommendation records; the list is null if not filled.
         */
        private List<StockRecommendationBean.StockRecommendation> stock;
        /**
         * buyed starts false and has a setter, so a caller can mark a product bought in place
         * without refetching it.
         */
        private boolean buyed;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getPrice() {
            return price;
        }

        public String getPath() {
            return path;
        }

        public String getLink() {
            return link;
        }

        public List<StockRecommendationBean.StockRecommendation> getStock() {
            return stock;
        }

        public boolean isBuyed() {
            return buyed;
        }

        public void setBuyed(boolean buyed) {
            this.buyed = buyed;
        }
    }
}
