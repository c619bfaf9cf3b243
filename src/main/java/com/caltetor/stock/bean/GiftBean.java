/*
 * Maps a code and a data object holding gpoint and point totals and a gift_list; each Gift has an
 * id, title, image, an int price and an int cost_type, plus a choosed flag that is the only field
 * with a setter.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class GiftBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int gpoint;
        private int point;
        private List<Gift> gift_list;

        public int getGpoint() {
            return gpoint;
        }

        public int getPoint() {
            return point;
        }

        public List<Gift> getGift_list() {
            return gift_list;
        }

        public static class Gift {
            private int id;
            private String title;
            private String image;
            private int price;
            /**
             * Read as sent; nothing here uses it to pick between gpoint and point.
             */
            private int cost_type;
            /**
             * False after parsing unless the payload sets it; setChoosed changes one entry, so
             * keeping a single choice means clearing the rest by hand.
             */
            private boolean choosed;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }

            public int getPrice() {
                return price;
            }

            public int getCost_type() {
                return cost_type;
            }

            public boolean isChoosed() {
                return choosed;
            }

            public void setChoosed(boolean choosed) {
                this.choosed = choosed;
            }
        }
    }
}
