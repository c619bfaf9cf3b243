/*
 * Groups fixed string constants: a channel id, plus nested holders for a message-update action
 * name and an unread-count key.
 */
package com.caltetor.stock.function.huanxing;

/**
 * com.caltetor.stock.function.huanxing
 */

public class HuanxingConstants {


    public static final String CHANNEL_ID = "kefuchannelimid_174387";


    public static class MessageActionConstants {


        public static final String MESSAGE_UPDATE_ACTION = "action_message_update";
    }


    public static class UnreadConstants {

        public static final String UNREAD_COUNT_KEY = "key_unread_count";
    }
}
