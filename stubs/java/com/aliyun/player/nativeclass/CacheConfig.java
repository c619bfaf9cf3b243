/* Stand-in for the Aliyun player's CacheConfig (com.aliyun.player.nativeclass, a video player SDK
 * that can't be had here): the local cache settings, kept by the player. */
package com.aliyun.player.nativeclass;

public class CacheConfig {

    public boolean mEnable;
    public long mMaxDurationS;
    public String mDir;
    public int mMaxSizeMB;
}
