/*
 * Maps a code and a data object holding a point total and a list of logs, each log with a title, a
 * type, its own point and a create_time string.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class BonusBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int point;
        private List<LogsBean> logs;

        public int getPoint() {
            return point;
        }

        public List<LogsBean> getLogs() {
            return logs;
        }

        public static class LogsBean {
            private String title;
            private String type;
            /**
             * Read as sent; nothing here sums the logs' points or checks them against the point
             * total in DataBean.
             */
            private int point;
            private String create_time;

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public int getPoint() {
                return point;
            }

            public String getCreate_time() {
                return create_time;
            }
        }
    }
}
