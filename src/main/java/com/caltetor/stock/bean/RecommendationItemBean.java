/*
 * Wraps an int code and one Data record describing a single recommended item: an int id, two long
 * time values and twenty-seven String fields. Every field is reached through a plain getter and
 * setter pair with no parsing, checks or defaults, so price-named values stay text and any
 * arithmetic on them needs parsing first. Both toString methods print every field, and the outer
 * one embeds Data.toString, so printing the outer object shows the whole record.
 */
package com.caltetor.stock.bean;

/**
 * 推荐项详细信息
 */
public class RecommendationItemBean {

    /**
     * Only stored and printed by toString; nothing here interprets its value.
     */
    private int code;
    private Data data;

    /**
     * Leaves code at 0 and data null.
     */
    public RecommendationItemBean() {
    }

    /**
     * Because Data is an inner class, the data argument must be built from some existing
     * RecommendationItemBean, which need not be this one.
     */
    public RecommendationItemBean(int code, Data data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Data getData() {
        // Returns the stored Data itself, so changes made through it appear in this holder and in
        // its toString.
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Concatenation calls data.toString() when data is set and writes null otherwise, so an empty
     * holder prints RecommendationItemBean{code=0, data=null}.
     */
    @Override
    public String toString() {
        return "RecommendationItemBean{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }

    /**
     * Non-static inner class: each Data keeps a reference to the RecommendationItemBean that
     * created it, and code outside needs outer.new Data() to build one.
     */
    public class Data {

        /**
         * Only id and the two time fields are numeric; unset, they read 0, while every String
         * field reads null.
         */
        private int id;
        private String title;
        private String mark;
        /**
         * Held as a bare long; nothing here fixes its unit or epoch, and toString prints it as a
         * plain number.
         */
        private long recommend_time;
        /**
         * Prices are Strings, so comparing them as text orders by characters rather than value:
         * "9.5".compareTo("10.2") is positive because '9' sorts after '1'; parse before comparing.
         */
        private String buy_price;
        private String target_price;
        private String stop_price;
        private String position;
        private String reason;
        private String resolution;
        private String overview;
        private String current_price;
        /**
         * No getter computes this from the price fields; it holds only what was last set.
         */
        private String increase;
        private String increase_price;
        private String open_price;
        private String close_price;
        private String high_price;
        private String low_price;
        /**
         * Independent of the price fields; nothing here recomputes it when buy_price or
         * current_price changes.
         */
        private String earn_profit;
        private String global_data;
        /**
         * Stored as text like the others; no type limits it to a number or a flag.
         */
        private String hold;
        private String expect_earn;
        private String high_earn;
        /**
         * Range and reminder fields are single Strings, so any bounds written inside them are
         * neither split nor checked here.
         */
        private String buy_range;
        private String profit_range;
        private String loss_range;
        private String profit_remind;
        private String loss_remind;
        private String buy_remind;
        /**
         * Second long time value; nothing here keeps it at or after recommend_time.
         */
        private long update_time;

        /**
         * An int, so the largest id it can hold is 2147483647.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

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

        /**
         * Accepts any long, including zero and negative values.
         */
        public void setRecommend_time(long recommend_time) {
            this.recommend_time = recommend_time;
        }

        public String getBuy_price() {
            return buy_price;
        }

        public void setBuy_price(String buy_price) {
            this.buy_price = buy_price;
        }

        public String getTarget_price() {
            return target_price;
        }

        public void setTarget_price(String target_price) {
            this.target_price = target_price;
        }

        public String getStop_price() {
            return stop_price;
        }

        public void setStop_price(String stop_price) {
            this.stop_price = stop_price;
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

        public void setResolution(String resolution) {
            this.resolution = resolution;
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

        public void setIncrease_price(String increase_price) {
            this.increase_price = increase_price;
        }

        public String getOpen_price() {
            return open_price;
        }

        public void setOpen_price(String open_price) {
            this.open_price = open_price;
        }

        public String getClose_price() {
            return close_price;
        }

        public void setClose_price(String close_price) {
            this.close_price = close_price;
        }

        public String getHigh_price() {
            return high_price;
        }

        public void setHigh_price(String high_price) {
            this.high_price = high_price;
        }

        public String getLow_price() {
            return low_price;
        }

        public void setLow_price(String low_price) {
            this.low_price = low_price;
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

        public void setProfit_remind(String profit_remind) {
            this.profit_remind = profit_remind;
        }

        public String getLoss_remind() {
            return loss_remind;
        }

        public void setLoss_remind(String loss_remind) {
            this.loss_remind = loss_remind;
        }

        public String getBuy_remind() {
            return buy_remind;
        }

        public void setBuy_remind(String buy_remind) {
            this.buy_remind = buy_remind;
        }

        public long getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(long update_time) {
            this.update_time = update_time;
        }

        /**
         * Fields appear in declaration order; numbers print bare and Strings inside single quotes,
         * with a null String shown as 'null'.
         */
        @Override
        public String toString() {
            // For a Data with only id 7 and title A set, output begins Data{id=7, title='A',
            // mark='null', recommend_time=0, buy_price='null'.
            return "Data{" +
                    "id=" + id +
                    ", title='" + title + '\'' +
                    ", mark='" + mark + '\'' +
                    ", recommend_time=" + recommend_time +
                    ", buy_price='" + buy_price + '\'' +
                    ", target_price='" + target_price + '\'' +
                    ", stop_price='" + stop_price + '\'' +
                    ", position='" + position + '\'' +
                    ", reason='" + reason + '\'' +
                    ", resolution='" + resolution + '\'' +
                    ", overview='" + overview + '\'' +
                    ", current_price='" + current_price + '\'' +
                    ", increase='" + increase + '\'' +
                    ", increase_price='" + increase_price + '\'' +
                    ", open_price='" + open_price + '\'' +
                    ", close_price='" + close_price + '\'' +
                    ", high_price='" + high_price + '\'' +
                    ", low_price='" + low_price + '\'' +
                    ", earn_profit='" + earn_profit + '\'' +
                    ", global_data='" + global_data + '\'' +
                    ", hold='" + hold + '\'' +
                    ", expect_earn='" + expect_earn + '\'' +
                    ", high_earn='" + high_earn + '\'' +
                    ", buy_range='" + buy_range + '\'' +
                    ", profit_range='" + profit_range + '\'' +
                    ", loss_range='" + loss_range + '\'' +
                    ", profit_remind='" + profit_remind + '\'' +
                    ", loss_remind='" + loss_remind + '\'' +
                    ", buy_remind='" + buy_remind + '\'' +
                    ", update_time=" + update_time +
                    '}';
        }
    }
}
