/* Stand-in for the Aliyun player's InfoBean (com.aliyun.player.bean, a video player SDK that can't
 * be had here): one info report, e.g. CurrentPosition with the position in ms. */
package com.aliyun.player.bean;

public class InfoBean {

    private final InfoCode code;
    private final long extraValue;

    public InfoBean(InfoCode code, long extraValue) {
        this.code = code;
        this.extraValue = extraValue;
    }

    public InfoCode getCode() {
        return code;
    }

    public long getExtraValue() {
        return extraValue;
    }
}
