package com.telmelin.fragment.email.bean;

/**
 * 私信详情中的一条消息
 */
public class EmailDetailBean {

    /**
     * Sender's user id; compared with the signed-in user to pick the row layout.
     */
    private String fromId = "";
    private String fromAvatar = "";
    private String content = "";
    private String createTime = "";

    public String getFromId() {
        return fromId;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
