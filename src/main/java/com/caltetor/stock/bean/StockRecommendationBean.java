/*
 * Holds an int code and a Data wrapper whose getList gives stock recommendation records, so
 * reading the records needs both getData and getList to be non-null. Each StockRecommendation is
 * Serializable, so it can be passed whole between components, and ProduceBean reuses it for a
 * product's stocks. A record carries title, mark, position, reason, resolution and overview text,
 * along with prices, increases and profit and earning figures. It also holds buy, profit and loss
 * ranges and reminders, and two long times.
 */
package com.caltetor.stock.bean;

import java.io.Serializable;
import java.util.List;

public class StockRecommendationBean {
    /**
     * code is a plain int beside data; nothing here ties its value to whether data is set.
     */
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    /**
     * Data only wraps the list; getList returns null if the list was not filled.
     */
    public static class Data {
        private List<StockRecommendation> list;

        public List<StockRecommendation> getList() {
            return list;
        }
    }

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing
     * or retyping fields changes it, and records serialized earlier then fail to read back.
     */
    public static class StockRecommendation implements Serializable {
        private String title;
        private String mark;
        private long recommend_time;
        private String position;
        private String reason;
        private String resolution;
        private String overview;
        /**
         * All prices and increases are strings and the class does no arithmetic, so a caller must
         * parse values such as current_price before comparing them with open_price or close_price.
         */
        private String current_price;
        private String increase;
        private String increase_price;
        private String open_price;
        private String close_price;
        private String high_price;
        private String low_price;
        private String earn_profit;
        private String global_data;
        private String hold;
        private String expect_earn;
        private String high_earn;
        private String buy_range;
        /**
         * buy_range, profit_range and loss_range are plain strings; nothing here splits them into
         * bounds or checks current_price against them.
         */
        private String profit_range;
        private String loss_range;
        /**
         * The three reminders have only getters, so they keep whatever value the record was filled
         * with.
         */
        private String profit_remind;
        private String loss_remind;
        private String buy_remind;
        private long update_time;

        public String getTitle() {
            return title;
        }

        /**
         * Most fields have setters, so a record can be built or edited field by field. The fields
         * with only getters are increase_price, the open, close, high and low prices, resolution,
         * the three reminders and update_time.
         */
        public void setTitle(String title) {
            this.title = title;
        }

        public String getMark() {
            return mark;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public long getRecommend_time() {
            return recommend_time;
        }

        public void setRecommend_time(long recommend_time) {
            this.recommend_time = recommend_time;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getResolution() {
            return resolution;
        }

        public String getOverview() {
            return overview;
        }

        public void setOverview(String overview) {
            this.overview = overview;
        }

        public String getCurrent_price() {
            return current_price;
        }

        public void setCurrent_price(String current_price) {
            this.current_price = current_price;
        }

        public String getIncrease() {
            return increase;
        }

        public void setIncrease(String increase) {
            this.increase = increase;
        }

        public String getIncrease_price() {
            return increase_price;
        }

        public String getOpen_price() {
            return open_price;
        }

        public String getClose_price() {
            return close_price;
        }

        public String getHigh_price() {
            return high_price;
        }

        public String getLow_price() {
            return low_price;
        }

        public String getEarn_profit() {
            return earn_profit;
        }

        public void setEarn_profit(String earn_profit) {
            this.earn_profit = earn_profit;
        }

        public String getGlobal_data() {
            return global_data;
        }

        public void setGlobal_data(String global_data) {
            this.global_data = global_data;
        }

        public String getHold() {
            return hold;
        }

        public void setHold(String hold) {
            this.hold = hold;
        }

        public String getExpect_earn() {
            return expect_earn;
        }

        public void setExpect_earn(String expect_earn) {
            this.expect_earn = expect_earn;
        }

        public String getHigh_earn() {
            return high_earn;
        }

        public void setHigh_earn(String high_earn) {
            this.high_earn = high_earn;
        }

        public String getBuy_range() {
            return buy_range;
        }

        public void setBuy_range(String buy_range) {
            this.buy_range = buy_range;
        }

        public String getProfit_range() {
            return profit_range;
        }

        public void setProfit_range(String profit_range) {
            this.profit_range = profit_range;
        }

        public String getLoss_range() {
            return loss_range;
        }

        public void setLoss_range(String loss_range) {
            this.loss_range = loss_range;
        }

        public String getProfit_remind() {
            return profit_remind;
        }

        public String getLoss_remind() {
            return loss_remind;
        }

        public String getBuy_remind() {
            return buy_remind;
        }

        public long getUpdate_time() {
            return update_time;
        }
    }
}
