/*
 * Carries seven identity and state strings, set once through the constructor and never changed,
 * since no setters exist.
 */
package com.caltetor.stock.bean;

/**
 * The user's details sent over the chat socket (Gson writes it as is).
 */
public class ChatBaseBean {
    private String name;
    private String uid;
    private String usertype;
    private String deviceid;
    private String room_id;
    private String is_gag;
    private String is_kick;

    /**
     * Stores each argument as given with no checks; deviceid, is_gag and is_kick have no getter,
     * yet Gson still writes them because it serializes fields, not getters.
     */
    public ChatBaseBean(String name, String uid, String usertype, String deviceid, String room_id, String is_gag, String is_kick) {
        this.name = name;
        this.uid = uid;
        this.usertype = usertype;
        this.deviceid = deviceid;
        this.room_id = room_id;
        this.is_gag = is_gag;
        this.is_kick = is_kick;
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public String getUsertype() {
        return usertype;
    }

    public String getRoom_id() {
        return room_id;
    }
}
