package com.calrorio.model;

public class UserInfo {
    @Override
    public String toString() {
        return "UserInfo{" +
                "userId=" + userId +
                ", token='" + token + '\'' +
                ", tokenExpires='" + tokenExpires + '\'' +
                ", failCount=" + failCount +
                ", avatar='" +
                '}';
    }

    int userId;
    String token ="";
    String tokenExpires;
    int failCount;


    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenExpires(String tokenExpires) {
        this.tokenExpires = tokenExpires;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }


    public int getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getTokenExpires() {
        return tokenExpires;
    }

    public int getFailCount() {
        return failCount;
    }
}
