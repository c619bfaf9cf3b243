/*
 * Maps a code and a list of DataBean entries holding a name, a code string, a question, an answer
 * and an int add_time. name, code and add_time have setters, so an entry can be rewritten after
 * parsing; DataBean also implements MultiItemEntity to report a view type.
 */
package com.caltetor.stock.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

public class DaliyQABean {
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
        private String code;
        private String question;
        private String answer;
        private int add_time;
        /**
         * Defaults to 0; setItemType must be called before an adapter reads getItemType if an
         * entry needs a type other than 0.
         */
        private int itemType;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }

        public int getAdd_time() {
            return add_time;
        }

        public void setAdd_time(int add_time) {
            this.add_time = add_time;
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
