// Stand-in for the Aliyun player SDK's UrlSource: a plain URL or local file to play, with a title.
package com.aliyun.player.source;

public class UrlSource {
    private String uri;
    private String title;

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
