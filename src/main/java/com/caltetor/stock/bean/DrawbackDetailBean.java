/*
 * Maps a data object with a name and a nested detail holding refund_id, refund_price and a list of
 * refund_img_url strings; both levels are reached through getData().getDetail(), and either step
 * returns null when its object is missing.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class DrawbackDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private DetailBean detail;

        public String getName() {
            return name;
        }

        public DetailBean getDetail() {
            return detail;
        }

        public static class DetailBean {
            private int refund_id;
            /**
             * A string, so any arithmetic on the price needs parsing first.
             */
            private String refund_price;
            private List<String> refund_img_url;

            public int getRefund_id() {
                return refund_id;
            }

            public String getRefund_price() {
                return refund_price;
            }

            public List<String> getRefund_img_url() {
                return refund_img_url;
            }
        }
    }
}
