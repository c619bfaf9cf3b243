/* Stand-in for the Aliyun player's UrlSource (com.aliyun.player.source, a video player SDK that
 * can't be had here): the address to play. */
package com.aliyun.player.source;

public class UrlSource {

    private String uri;

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
