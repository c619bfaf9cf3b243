/*
 * Holds a list of bill records, each with an int status, an int way, a transport number, a PDF
 * link and a long create time. No field has a setter, so records are read-only through this class.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class MyBillBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int status;
        private int way;
        private String transport_number;
        private String pdf_url;
        private long create_time;

        public int getStatus() {
            return status;
        }

        public int getWay() {
            return way;
        }

        public String getTransport_number() {
            return transport_number;
        }

        public String getPdf_url() {
            return pdf_url;
        }

        public long getCreate_time() {
            return create_time;
        }
    }
}
