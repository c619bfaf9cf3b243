/*
 * Builds an outgoing message in one constructor call; with no getters or setters, the fields are
 * only read back when Gson serializes the object.
 */
package com.caltetor.stock.bean;

/**
 * A chat or gift message the app sends over the chat socket (Gson writes it as is).
 */
public class ChatEntity {
    private int type;
    private String to;
    private String toid;
    private String to_type;
    private String is_private;
    private String content;
    private String name;
    private String uid;
    private String usertype;
    private String room_id;
    private int gift_id;

    /**
     * Assigns every argument straight to its field; is_private is a string, not a boolean, so
     * whatever text is passed is what gets written.
     */
    public ChatEntity(int type, String to, String toid, String to_type, String is_private, String content, String name, String uid, String usertype, String room_id, int gift_id) {
        this.type = type;
        this.to = to;
        this.toid = toid;
        this.to_type = to_type;
        this.is_private = is_private;
        this.content = content;
        this.name = name;
        this.uid = uid;
        this.usertype = usertype;
        this.room_id = room_id;
        this.gift_id = gift_id;
    }
}
