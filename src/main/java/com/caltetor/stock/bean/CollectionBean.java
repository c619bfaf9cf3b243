/*
 * Maps a list of DataBean entries, each with an id and aid, title, info, cover, content, url, an
 * int click and a long add_time. DataBean implements MultiItemEntity so a multi-type adapter from
 * the same library can ask each entry for its view type through getItemType.
 */
package com.caltetor.stock.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

public class CollectionBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements MultiItemEntity {
        private int id;
        private int aid;
        private String title;
        private String info;
        private String cover;
        private String content;
        private String url;
        private int click;
        private long add_time;
        /**
         * Stays 0 unless the payload has an itemType key or setItemType is called, and that value
         * picks the layout a multi-item adapter uses for the entry.
         */
        private int itemType;

        public int getId() {
            return id;
        }

        public int getAid() {
            return aid;
        }

        public String getTitle() {
            return title;
        }

        public String getInfo() {
            return info;
        }

        public String getCover() {
            return cover;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public int getClick() {
            return click;
        }

        public long getAdd_time() {
            return add_time;
        }

        /**
         * Returns the stored itemType only; it is not derived from any other field.
         */
        @Override
        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }
    }
}
