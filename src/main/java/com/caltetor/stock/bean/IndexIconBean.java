/*
 * Wraps an int code and one Data object holding nine String values, one named index_nav_replace
 * and eight numbered index_nav_01 to index_nav_08. Each accessor reads or writes a single field
 * with no checks, and Data.toString prints all nine fields in declaration order.
 */
package com.caltetor.stock.bean;

/**
 * 首页图标 icon
 */
public class IndexIconBean {

    private int code;
    /**
     * Null until setData runs; getData returns the stored object as is, so edits through it show
     * up here.
     */
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is an inner, non-static class, so creating one in code needs an enclosing
     * IndexIconBean, written outer.new Data(), and each Data keeps a reference to that outer
     * object.
     */
    public class Data {

        /**
         * The eight numbered fields follow one pattern with their getters and setters, so adding
         * another means a new field, two accessors and a new toString line.
         */
        private String index_nav_replace;
        private String index_nav_01;
        private String index_nav_02;
        private String index_nav_03;
        private String index_nav_04;
        private String index_nav_05;
        private String index_nav_06;
        private String index_nav_07;
        private String index_nav_08;

        public String getIndex_nav_replace() {
            return index_nav_replace;
        }

        public void setIndex_nav_replace(String index_nav_replace) {
            this.index_nav_replace = index_nav_replace;
        }

        public String getIndex_nav_01() {
            return index_nav_01;
        }

        public void setIndex_nav_01(String index_nav_01) {
            this.index_nav_01 = index_nav_01;
        }

        public String getIndex_nav_02() {
            return index_nav_02;
        }

        public void setIndex_nav_02(String index_nav_02) {
            this.index_nav_02 = index_nav_02;
        }

        public String getIndex_nav_03() {
            return index_nav_03;
        }

        public void setIndex_nav_03(String index_nav_03) {
            this.index_nav_03 = index_nav_03;
        }

        public String getIndex_nav_04() {
            return index_nav_04;
        }

        public void setIndex_nav_04(String index_nav_04) {
            this.index_nav_04 = index_nav_04;
        }

        public String getIndex_nav_05() {
            return index_nav_05;
        }

        public void setIndex_nav_05(String index_nav_05) {
            this.index_nav_05 = index_nav_05;
        }

        public String getIndex_nav_06() {
            return index_nav_06;
        }

        public void setIndex_nav_06(String index_nav_06) {
            this.index_nav_06 = index_nav_06;
        }

        public String getIndex_nav_07() {
            return index_nav_07;
        }

        public void setIndex_nav_07(String index_nav_07) {
            this.index_nav_07 = index_nav_07;
        }

        public String getIndex_nav_08() {
            return index_nav_08;
        }

        public void setIndex_nav_08(String index_nav_08) {
            this.index_nav_08 = index_nav_08;
        }

        /**
         * Each value is wrapped in single quotes, and a null field prints as index_nav_01='null',
         * which reads the same as a stored string spelling null.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "index_nav_replace='" + index_nav_replace + '\'' +
                    ", index_nav_01='" + index_nav_01 + '\'' +
                    ", index_nav_02='" + index_nav_02 + '\'' +
                    ", index_nav_03='" + index_nav_03 + '\'' +
                    ", index_nav_04='" + index_nav_04 + '\'' +
                    ", index_nav_05='" + index_nav_05 + '\'' +
                    ", index_nav_06='" + index_nav_06 + '\'' +
                    ", index_nav_07='" + index_nav_07 + '\'' +
                    ", index_nav_08='" + index_nav_08 + '\'' +
                    '}';
        }
    }
}
