package com.calrorio.model;

public class VideoAuthBean {
    private String videoId;
    private String coverURL;
    private String playAuth;
    private String videoUrl;

    public String getVideoId() {
        return videoId;
    }

    public String getCoverURL() {
        return coverURL;
    }

    public String getPlayAuth() {
        return playAuth;
    }

    public String getSeek() {
        return seek;
    }



    @Override
    public String toString() {
        return "VideoAuthBean{" +
                "videoId='" + videoId + '\'' +
                ", coverURL='" + coverURL + '\'' +
                ", playAuth='" + playAuth + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", seek='" + seek + '\'' +
                '}';
    }

    private String seek;


    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setCoverURL(String coverURL) {
        this.coverURL = coverURL;
    }

    public void setPlayAuth(String playAuth) {
        this.playAuth = playAuth;
    }

    public void setSeek(String seek) {
        this.seek = seek;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
