/*
 * Holds a list of entries, each with an id, title, content, link and three time fields, that a
 * list adapter can show in more than one layout. There is no constructor, so fields keep Java
 * defaults until filled. Until then getData returns null and the ints read 0.
 */
package com.caltetor.stock.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

public class InfoListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Implements the adapter library's MultiItemEntity, so a multi-type adapter asks each entry
     * for its layout through getItemType.
     */
    public static class DataBean implements MultiItemEntity {
        private int id;
        private String title;
        private String content;
        private String url;
        private int add_time;
        private String time_stamp;
        private String week_time;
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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public int getAdd_time() {
            return add_time;
        }

        public void setAdd_time(int add_time) {
            this.add_time = add_time;
        }

        public String getTime_stamp() {
            return time_stamp;
        }

        public String getWeek_time() {
            return week_time;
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
