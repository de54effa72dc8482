// Stand-in for the Aliyun player SDK's VidAuth: a video id and its play auth. With no Aliyun service
// here, the download manager's stand-in reads the play auth as the http(s) URL of the media file.
package com.aliyun.player.source;

public class VidAuth {
    private String vid;
    private String playAuth;
    private String quality;
    private String title;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getPlayAuth() {
        return playAuth;
    }

    public void setPlayAuth(String playAuth) {
        this.playAuth = playAuth;
    }

    public String getQuality() {
        return quality;
    }

    /** The flag (force this quality) has no meaning with one file per video. */
    public void setQuality(String quality, boolean forceQuality) {
        this.quality = quality;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
