package com.calrorio.model;

import java.io.Serializable;

public class UserMessage implements Serializable {


private String createBusiness;
private String intro;
private String userId;
private String areaId;
private String nickname;
private String createClient;
private String lastIp;
private String createIp;
private String mobile;
private String level;
private String levelName;
private String jobId;
private String binding;
private String lastTime;
private String business;
private String avatar;
private String jobName;
private String areaName;
private String isLock;
private String createTime;
private String sex;
private String groupId;
private String areaFullId;
private int follower;
private int isFllow;

    public int getIsFllow() {
        return isFllow;
    }

    public void setIsFllow(int isFllow) {
        this.isFllow = isFllow;
    }

    private int following;

    public void setFollowing(int following) {
        this.following = following;
    }

    public int getFollowing() {
        return following;
    }

    public UserMessage(String createBusiness) {
        this.createBusiness = createBusiness;
    }

    @Override
    public String toString() {
        return "UserMessage{" +
                "createBusiness='" + createBusiness + '\'' +
                ", intro='" + intro + '\'' +
                ", userId='" + userId + '\'' +
                ", areaId='" + areaId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", createClient='" + createClient + '\'' +
                ", lastIp='" + lastIp + '\'' +
                ", createIp='" + createIp + '\'' +
                ", mobile='" + mobile + '\'' +
                ", level='" + level + '\'' +
                ", levelName='" + levelName + '\'' +
                ", jobId='" + jobId + '\'' +
                ", binding='" + binding + '\'' +
                ", lastTime='" + lastTime + '\'' +
                ", business='" + business + '\'' +
                ", avatar='" + avatar + '\'' +
                ", jobName='" + jobName + '\'' +
                ", areaName='" + areaName + '\'' +
                ", isLock='" + isLock + '\'' +
                ", createTime='" + createTime + '\'' +
                ", sex='" + sex + '\'' +
                ", groupId='" + groupId + '\'' +
                ", areaFullId='" + areaFullId + '\'' +
                ", follower=" + follower +
                ", Following=" + following +
                '}';
    }

    public int getFollower() {
        return follower;
    }

    public void setFollower(int follower) {
        this.follower = follower;
    }

    public String getAreaFullId() {
        return areaFullId;
    }

    public void setAreaFullId(String areaFullId) {
        this.areaFullId = areaFullId;
    }

    public String getCreateBusiness() {
        return createBusiness;
    }

    public String getIntro() {
        return intro;
    }

    public String getUserId() {
        return userId;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCreateClient() {
        return createClient;
    }

    public String getLastIp() {
        return lastIp;
    }

    public String getCreateIp() {
        return createIp;
    }

    public String getMobile() {
        return mobile;
    }

    public String getLevel() {
        return level;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getJobId() {
        return jobId;
    }

    public String getBinding() {
        return binding;
    }

    public String getLastTime() {
        return lastTime;
    }

    public String getBusiness() {
        return business;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getJobName() {
        return jobName;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getIsLock() {
        return isLock;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getSex() {
        return sex;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setCreateBusiness(String createBusiness) {
        this.createBusiness = createBusiness;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setCreateClient(String createClient) {
        this.createClient = createClient;
    }

    public void setLastIp(String lastIp) {
        this.lastIp = lastIp;
    }

    public void setCreateIp(String createIp) {
        this.createIp = createIp;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setBinding(String binding) {
        this.binding = binding;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setIsLock(String isLock) {
        this.isLock = isLock;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
