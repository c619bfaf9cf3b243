/*
 * Holds a list of entries, each a comment, its reply and a long reply time; all are read-only, and
 * reply is null where none was filled.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class SystemMsgBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String comment;
        private String reply;
        private long reply_time;

        public String getComment() {
            return comment;
        }

        public String getReply() {
            return reply;
        }

        public long getReply_time() {
            return reply_time;
        }
    }
}
