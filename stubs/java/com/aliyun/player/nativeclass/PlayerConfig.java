/* Stand-in for the Aliyun player's PlayerConfig (com.aliyun.player.nativeclass, a video player SDK
 * that can't be had here): network and buffer settings, kept by the player. */
package com.aliyun.player.nativeclass;

public class PlayerConfig {

    public int mNetworkTimeout = 15000;
    public int mNetworkRetryCount = 2;
    public int mMaxDelayTime = 5000;
    public int mMaxBufferDuration = 50000;
    public int mHighBufferDuration = 3000;
    public int mStartBufferDuration = 500;
}
