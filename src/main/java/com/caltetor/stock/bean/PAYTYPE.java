/*
 * Three fixed payment-type constants; their ordinals follow declaration order from zero.
 */
package com.caltetor.stock.bean;

public enum PAYTYPE {
    ALIPAY,
    WXPAY,
    GPAY
}
