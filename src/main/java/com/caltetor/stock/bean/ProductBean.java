/*
 * Wraps one product with an id, a title, a price string and start and end strings; getData is null
 * if no product was filled.
 */
package com.caltetor.stock.bean;

public class ProductBean {
    private Product data;

    public Product getData() {
        return data;
    }

    public static class Product {
        private int id;
        private String title;
        private String price;
        /**
         * start and end are strings, so any date comparison or arithmetic needs parsing first.
         */
        private String start;
        private String end;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }
    }
}
