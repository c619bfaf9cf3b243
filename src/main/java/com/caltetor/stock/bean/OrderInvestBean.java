/*
 * Holds order rows two levels deep: getData gives a DataBean whose getRows gives the rows. Each
 * row has an id, order number, p_name, background, status and status text. It also has a verify
 * status, refund state, refund link, and long created and service_end times. Reading rows needs
 * both levels to be non-null, since each stays null if not filled.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class OrderInvestBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        /**
         * RowsBean is nested inside DataBean, so outside code names it
         * OrderInvestBean.DataBean.RowsBean.
         */
        public static class RowsBean {
            private int id;
            private String orderNumber;
            private String p_name;
            private String background;
            /**
             * status, verify_status and refund_state are strings, so checks on them are string
             * comparisons rather than int comparisons.
             */
            private String status;
            private String status_text;
            private String verify_status;
            private String refund_state;
            private String refund_url;
            private long created_time;
            private long service_end;

            public int getId() {
                return id;
            }

            public String getOrderNumber() {
                return orderNumber;
            }

            public String getP_name() {
                return p_name;
            }

            public String getBackground() {
                return background;
            }

            public String getStatus() {
                return status;
            }

            public String getStatus_text() {
                return status_text;
            }

            public String getVerify_status() {
                return verify_status;
            }

            public String getRefund_state() {
                return refund_state;
            }

            public String getRefund_url() {
                return refund_url;
            }

            public long getCreated_time() {
                return created_time;
            }

            public long getService_end() {
                return service_end;
            }
        }
    }
}
