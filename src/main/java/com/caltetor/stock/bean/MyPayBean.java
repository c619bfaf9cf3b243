/*
 * Holds a list of payment records, each with an id, an order number and a pay time. Each also has
 * the pay, total, unused, used and refunded amounts and a checked flag. All amounts are strings,
 * so sums or comparisons need parsing first.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class MyPayBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String orderno;
        private String pay_time;
        private String pay;
        private String total_money;
        private String unused_money;
        private String used_money;
        private String refund_money;
        /**
         * checked starts false and is the only field with a setter, so selection state lives on
         * each record and is gone once the records are replaced by new instances.
         */
        private boolean checked;

        public int getId() {
            return id;
        }

        public String getOrderno() {
            return orderno;
        }

        public String getPay_time() {
            return pay_time;
        }

        public String getPay() {
            return pay;
        }

        public String getTotal_money() {
            return total_money;
        }

        public String getUnused_money() {
            return unused_money;
        }

        public String getUsed_money() {
            return used_money;
        }

        public String getRefund_money() {
            return refund_money;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
