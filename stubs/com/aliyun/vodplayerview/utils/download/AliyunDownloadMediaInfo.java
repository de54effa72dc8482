// Stand-in for the Aliyun player UI module's AliyunDownloadMediaInfo: one downloadable quality of a
// video and its download record (kept by AliyunDownloadManager, stored by DatabaseManager; screens
// also keep copies in preferences, so it holds plain fields only).
package com.aliyun.vodplayerview.utils.download;

import com.aliyun.player.source.VidAuth;

public class AliyunDownloadMediaInfo {

    public enum Status {
        Prepare, Wait, Start, Stop, Complete, Error, Delete
    }

    private String vid = "";
    private String quality = "";
    private String format = "";
    private String title = "";
    private String coverUrl = "";
    private String savePath = "";
    /** Bytes; 0 while unknown. */
    private long size;
    /** 0–100. */
    private int progress;
    private Status status = Status.Prepare;
    private VidAuth vidAuth;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public VidAuth getVidAuth() {
        return vidAuth;
    }

    public void setVidAuth(VidAuth vidAuth) {
        this.vidAuth = vidAuth;
    }
}
