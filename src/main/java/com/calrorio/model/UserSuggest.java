package com.calrorio.model;

public class UserSuggest {

    private String type;
    private String content;
    private String createTime;
    private String reply;
    private String replyTime;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getReply() {
        return reply;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "UserSuggest{" +
                "type='" + type + '\'' +
                ", content='" + content + '\'' +
                ", createTime='" + createTime + '\'' +
                ", reply='" + reply + '\'' +
                ", replyTime='" + replyTime + '\'' +
                '}';
    }
}
