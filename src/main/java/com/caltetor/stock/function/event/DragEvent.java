/*
 * Carries one long drag time, written by setDragedTime and read back by getDragedTime.
 */
package com.caltetor.stock.function.event;

/**
 * com.caltetor.stock.function.event
 */

public class DragEvent {



    public long getDragedTime() {
        return dragedTime;
    }

    public void setDragedTime(long dragedTime) {
        this.dragedTime = dragedTime;
    }

    private long dragedTime;


}
