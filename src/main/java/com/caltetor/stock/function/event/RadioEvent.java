/*
 * Holds an int playing state, which isPlaying returns unchanged as an int.
 */
package com.caltetor.stock.function.event;

/**
 * com.caltetor.stock.function.event
 */

public class RadioEvent {
    private int isPlaying;

    public int isPlaying() {
        return isPlaying;
    }

    public void setPlaying(int isPlaying) {
        this.isPlaying=isPlaying;
    }
}
