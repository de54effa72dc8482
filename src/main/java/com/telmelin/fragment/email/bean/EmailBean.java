/*
 * Holds one email list entry: the sending user's profile, the message text, a creation time kept
 * as a string and an unread counter. The fields are filled through setters and read back through
 * matching getters, and toString prints every field for logging.
 */
package com.telmelin.fragment.email.bean;

import com.calrorio.model.UserMessage;

/**
 * email 数据类
 */
public class EmailBean {

    private UserMessage userInfo;

    private String content;

    private String createTime;

    /**
     * Stored as an int, but toString wraps it in quotes like the string fields.
     */
    private int unread;

    public UserMessage getUserInfo() {
        return userInfo;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getUnread() {
        return unread;
    }

    public void setUserInfo(UserMessage userInfo) {
        this.userInfo = userInfo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    @Override
    public String toString() {
        return "EmailBean{" +
                "userInfo=" + userInfo +
                ", content='" + content + '\'' +
                ", createTime='" + createTime + '\'' +
                ", unread='" + unread + '\'' +
                '}';
    }
}
