package com.caltetor.stock.bean;

/**
 * The type of a message that arrives on the chat socket.
 */
public class SocketBean {
    private int type;

    public int getType() {
        return type;
    }
}
