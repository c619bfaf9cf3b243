/*
 * Names four Activity request codes whose values, 3001 to 3004, match their names.
 */
package com.caltetor.stock.constant;

/**
 * 此处用来管理Activity的request code 方便管理
 */


public class RequestCodes {

    public static final int CODE_3001 = 3001;
    public static final int CODE_3002 = 3002;
    public static final int CODE_3003 = 3003;
    public static final int CODE_3004 = 3004;
}
