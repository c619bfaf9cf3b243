/*
 * Holds a list of topic entries that a multi-type list adapter can show. Each entry has an id, a
 * title, a relative_part string and a relative_arr list, plus an implevel int. It also has day and
 * month strings, an int add time, a second flag and a view type.
 */
package com.caltetor.stock.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

public class TopicHideBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Implements the adapter library's MultiItemEntity, so multi-type adapters read getItemType to
     * pick a layout for each entry.
     */
    public static class DataBean implements MultiItemEntity {
        private int id;
        private String title;
        private String relative_part;
        /**
         * relative_part is a string with a setter while relative_arr is a list with only a getter;
         * nothing here keeps the two in step.
         */
        private List<String> relative_arr;
        private int implevel;
        private String day;
        private String month;
        private int add_time;
        private boolean second;
        /**
         * itemType has a setter and starts at 0, so a caller assigns each entry's view type after
         * the other fields are filled.
         */
        private int itemType;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRelative_part() {
            return relative_part;
        }

        public void setRelative_part(String relative_part) {
            this.relative_part = relative_part;
        }

        public List<String> getRelative_arr() {
            return relative_arr;
        }

        public int getImplevel() {
            return implevel;
        }

        public String getDay() {
            return day;
        }

        public String getMonth() {
            return month;
        }

        public int getAdd_time() {
            return add_time;
        }

        public void setAdd_time(int add_time) {
            this.add_time = add_time;
        }

        public boolean isSecond() {
            return second;
        }

        @Override
        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }
    }
}
