/* Stand-in for the Aliyun player's AliPlayer (com.aliyun.player, a video player SDK that can't be
 * had here): a player of one UrlSource. */
package com.aliyun.player;

import com.aliyun.player.source.UrlSource;

public interface AliPlayer extends IPlayer {

    void setDataSource(UrlSource source);
}
