/*
 * Holds one item's title, intro, thumbnail path, avatar path, nickname and job name as strings,
 * with plain accessors and a toString over all six fields.
 */
package com.calrorio.model;

public class ObjectData {
    /**
     * title : 热门老师
     * intro : 热门老师|简介
     * thumb : 封面图片路径
     * avatar : 头像路径
     * nickname : 昵称
     * jobName : 前端开发
     */

    private String title;
    /**
     * Like the other five fields, this has no default, so its getter returns null until setIntro
     * is called.
     */
    private String intro;
    private String thumb;
    private String avatar;
    private String nickname;
    private String jobName;

    /**
     * Setters store values as given, with no trimming or checks.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    /**
     * Every field is quoted, so a null shows as 'null' and an empty string as ''.
     */
    @Override
    public String toString() {
        return "ObjectData{" +
                "title='" + title + '\'' +
                ", intro='" + intro + '\'' +
                ", thumb='" + thumb + '\'' +
                ", avatar='" + avatar + '\'' +
                ", nickname='" + nickname + '\'' +
                ", jobName='" + jobName + '\'' +
                '}';
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIntro() {
        return intro;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getJobName() {
        return jobName;
    }
}
