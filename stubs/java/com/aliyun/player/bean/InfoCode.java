/* Stand-in for the Aliyun player's InfoCode (com.aliyun.player.bean, a video player SDK that can't
 * be had here): the kinds of info the player reports. */
package com.aliyun.player.bean;

public enum InfoCode {
    SwitchToSoftwareVideoDecoder,
    NetworkRetry,
    CurrentPosition
}
