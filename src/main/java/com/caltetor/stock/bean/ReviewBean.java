/*
 * Pairs a total count with a list of reviews of the type nested in VideoInfoBean.DataBean.
 */
package com.caltetor.stock.bean;

import java.util.List;

public class ReviewBean {
    private int total;
    private List<VideoInfoBean.DataBean.ReviewBean> review;

    public int getTotal() {
        return total;
    }

    public List<VideoInfoBean.DataBean.ReviewBean> getReview() {
        return review;
    }
}
