/*
 * Carries the outcome of one payment: a success flag, an id and an order type. All three are set
 * once in the constructor and have no setters.
 */
package com.caltetor.stock.bean.event;

/**
 * Posted on the event bus when a payment ends.
 */
public class PayEvent {
    /**
     * These are the possible order_type values, but the constructor does not check that the given
     * type is one of them.
     */
    public static final String ORDERTYPE_REPORT = "report";
    public static final String ORDERTYPE_SUBSCRIPTION = "subscription";

    private boolean paySuccess;
    private int id;
    private String order_type;

    public PayEvent(boolean paySuccess, int id, String order_type) {
        this.paySuccess = paySuccess;
        this.id = id;
        this.order_type = order_type;
    }

    public boolean isPaySuccess() {
        return paySuccess;
    }

    public int getId() {
        return id;
    }

    public String getOrder_type() {
        return order_type;
    }
}
