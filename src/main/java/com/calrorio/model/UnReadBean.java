package com.calrorio.model;

import java.io.Serializable;

public class UnReadBean implements Serializable {
    private int follower;
    private int  message;
    private int notification;

    public int getFollower() {
        return follower;
    }

    public int getMessage() {
        return message;
    }

    public int getNotification() {
        return notification;
    }

    public void setFollower(int follower) {
        this.follower = follower;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public void setNotification(int notification) {
        this.notification = notification;
    }

    @Override
    public String toString() {
        return "UnReadBean{" +
                "follower=" + follower +
                ", message=" + message +
                ", notification=" + notification +
                '}';
    }
}
