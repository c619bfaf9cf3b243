/*
 * Holds a list of report subscriptions, each with an id, a title, a float price, a float marking
 * price and a checked flag.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class ReportSubscriptionBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        /**
         * Prices are floats, so adding up several items can carry rounding error.
         */
        private float price;
        private float marking_price;
        /**
         * checked starts false and is the only settable field, so selection lives on each item.
         */
        private boolean checked;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public float getPrice() {
            return price;
        }

        public float getMarking_price() {
            return marking_price;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
