/*
 * Gathers as string constants the custom permission names used for push messages and push
 * providers, each prefixed with the app's package.
 */
package com.caltetor.stock;

/**
 * 由系统自动生成，请勿修改
 */
public final class PushPermissions {

    /**
     * The platform matches permission names as exact strings, so a typo here refers to a different
     * permission.
     */
    public static final class Permission {
        public static final String JPUSH_MESSAGE = "com.caltetor.stock.permission.JPUSH_MESSAGE";



        public static final String MIPUSH_RECEIVE = "com.caltetor.stock.permission.MIPUSH_RECEIVE";

        public static final String PROCESS_PUSH_MSG = "com.caltetor.stock.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.caltetor.stock.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.caltetor.stock.permission.PUSH_WRITE_PROVIDER";
        public static final String C2D_MESSAGE = "com.caltetor.stock.permission.C2D_MESSAGE";
    }

}
