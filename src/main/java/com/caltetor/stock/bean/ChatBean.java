/*
 * Pairs an int type with a list of Chat entries; both outer fields have setters, so a message can
 * be assembled in code as well as parsed, and each Chat can come from either its empty constructor
 * or the ten-argument one.
 */
package com.caltetor.stock.bean;

import java.util.List;

/**
 * One chat socket message: its type and the chats it carries.
 */
public class ChatBean {
    private int type;
    private List<Chat> list;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Chat> getList() {
        return list;
    }

    public void setList(List<Chat> list) {
        this.list = list;
    }

    public static class Chat {
        private String id;
        private String time;
        private String from;
        private String fromid;
        private String content;
        private String to;
        private String toid;
        private String from_type;
        private String to_type;
        /**
         * An int, so a chat without a gift_id key reads as 0.
         */
        private int gift_id;

        /**
         * Declaring the ten-argument constructor removes Java's implicit no-argument one, so this
         * explicit one keeps plain instantiation possible; every field then starts null or 0.
         */
        public Chat() {
        }

        /**
         * Copies each argument into the field of the same name with no checks, so null strings are
         * kept as null.
         */
        public Chat(String id, String time, String from, String fromid, String content, String to, String toid, String from_type, String to_type, int gift_id) {
            this.id = id;
            this.time = time;
            this.from = from;
            this.fromid = fromid;
            this.content = content;
            this.to = to;
            this.toid = toid;
            this.from_type = from_type;
            this.to_type = to_type;
            this.gift_id = gift_id;
        }

        public String getFrom() {
            return from;
        }

        public String getContent() {
            return content;
        }

        public String getFrom_type() {
            return from_type;
        }

        public int getGift_id() {
            return gift_id;
        }
    }
}
