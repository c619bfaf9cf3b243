/*
 * Holds an int playing state; isPlaying returns that int rather than a boolean.
 */
package com.caltetor.stock.function.event;

public class ItemPlayEvent {
    private int playing;

    public int isPlaying() {
        return playing;
    }

    public void setPlaying(int playing) {
        this.playing = playing;
    }

}
