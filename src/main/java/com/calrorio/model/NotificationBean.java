/*
 * Holds one parsed notification. Every field except isRead has only a getter, so isRead is the
 * only field that can change after parsing, through setIsRead.
 */
package com.calrorio.model;

/**
 * One notification. type is "text" (system notice), "follower" or "question" (typeId is then the
 * question id). isRead: 0 unread, 1 read.
 */
public class NotificationBean {
    private String notificationId;
    private String type;
    private String typeId;
    private String title;
    private String content;
    /**
     * Kept as the text the server sent; no date parsing happens here.
     */
    private String createTime;
    /**
     * A missing field leaves the int default 0, so the notification reads as unread.
     */
    private int isRead;

    public String getNotificationId() {
        return notificationId;
    }

    public String getType() {
        return type;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getIsRead() {
        return isRead;
    }

    /**
     * Callers pass 1 to mark the notification read, matching the 0/1 rule on the class.
     */
    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    @Override
    public String toString() {
        return "NotificationBean{" +
                "notificationId='" + notificationId + '\'' +
                ", type='" + type + '\'' +
                ", typeId='" + typeId + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", createTime='" + createTime + '\'' +
                ", isRead=" + isRead +
                '}';
    }
}
