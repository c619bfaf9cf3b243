/*
 * Maps a gpoint number and a gpoint_list of entries with id, title and a price kept as a string.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class GBean {
    private int gpoint;
    private List<GpointListBean> gpoint_list;

    public int getGpoint() {
        return gpoint;
    }

    public List<GpointListBean> getGpoint_list() {
        return gpoint_list;
    }

    public static class GpointListBean {
        private int id;
        private String title;
        private String price;
        /**
         * Starts false when parsed; setChoosed sets one entry only, so clearing the others is up
         * to the caller.
         */
        private boolean choosed;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public boolean isChoosed() {
            return choosed;
        }

        public void setChoosed(boolean choosed) {
            this.choosed = choosed;
        }
    }
}
