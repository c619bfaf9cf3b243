/*
 * Extends WristBand with three boolean flags, each false until its setter runs, kept only in this
 * subclass.
 */
package com.caltetor.stock.bean;

import com.zeroner.blemidautumn.bean.WristBand;

public class WristBandBean extends WristBand {

    private boolean connected;// 是否已连接
    private boolean first;// 是否是新绑定的手环

    private boolean mine;//是否是自己的手环


    public boolean isMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public boolean isConnected() {
        return connected;
    }


    /**
     * Setters only store the flag; nothing here reacts to a change or checks any connection.
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }
}
