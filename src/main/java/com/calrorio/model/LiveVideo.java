/*
 * Holds one live video record as seven strings: a user id, a nickname and five cc-prefixed fields,
 * each with a plain setter and getter, all printed by toString.
 */
package com.calrorio.model;

public class LiveVideo {
    /**
     * userId :
     * nickname :
     * ccAccountId :
     * ccRoomId :
     * ccLiveStatus :
     * ccLiveId :
     * ccRecordId :
     */

    private String userId;
    private String nickname;
    private String ccAccountId;
    private String ccRoomId;
    /**
     * The status is kept as text, not as a number or enum, so any check on it must be a string
     * comparison; nothing here limits its values.
     */
    private String ccLiveStatus;
    private String ccLiveId;
    private String ccRecordId;

    /**
     * No setter here validates or trims its input; an empty or null value is stored as given.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setCcAccountId(String ccAccountId) {
        this.ccAccountId = ccAccountId;
    }

    public void setCcRoomId(String ccRoomId) {
        this.ccRoomId = ccRoomId;
    }

    public void setCcLiveStatus(String ccLiveStatus) {
        this.ccLiveStatus = ccLiveStatus;
    }

    public void setCcLiveId(String ccLiveId) {
        this.ccLiveId = ccLiveId;
    }

    public void setCcRecordId(String ccRecordId) {
        this.ccRecordId = ccRecordId;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCcAccountId() {
        return ccAccountId;
    }

    public String getCcRoomId() {
        return ccRoomId;
    }

    public String getCcLiveStatus() {
        return ccLiveStatus;
    }

    public String getCcLiveId() {
        return ccLiveId;
    }

    public String getCcRecordId() {
        return ccRecordId;
    }

    /**
     * Prints every field in declaration order, each quoted, so an unset field shows as 'null'
     * inside the quotes.
     */
    @Override
    public String toString() {
        return "LiveVideo{" +
                "userId='" + userId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", ccAccountId='" + ccAccountId + '\'' +
                ", ccRoomId='" + ccRoomId + '\'' +
                ", ccLiveStatus='" + ccLiveStatus + '\'' +
                ", ccLiveId='" + ccLiveId + '\'' +
                ", ccRecordId='" + ccRecordId + '\'' +
                '}';
    }
}
