package com.caltetor.stock.function.event;

/**
 * Posted on the event bus to start or stop the radio.
 */
public class RadioPlayEvent {
    private int id;
    private boolean playing;

    public void setId(int id) {
        this.id = id;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
