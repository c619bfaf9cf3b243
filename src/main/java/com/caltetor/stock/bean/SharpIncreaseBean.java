/*
 * Holds an int code and a list of stock entries for a multi-type list adapter. Each entry has an
 * id, name, code, notice time, rise percent, profit share and industry. Percent and share values
 * are strings, so sorting or arithmetic on them needs parsing.
 */
package com.caltetor.stock.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

public class SharpIncreaseBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements MultiItemEntity {
        private int id;
        private String name;
        /**
         * The entry's code is a String while the outer code is an int; they are separate fields.
         */
        private String code;
        private String notice_time;
        private String rise_percent;
        private String profit_share;
        private String industry;
        /**
         * itemType has no setter, so it stays 0 unless filled with the other fields, and every
         * entry then reports the same view type.
         */
        private int itemType;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getNotice_time() {
            return notice_time;
        }

        public String getRise_percent() {
            return rise_percent;
        }

        public String getProfit_share() {
            return profit_share;
        }

        public String getIndustry() {
            return industry;
        }

        @Override
        public int getItemType() {
            return itemType;
        }
    }
}
