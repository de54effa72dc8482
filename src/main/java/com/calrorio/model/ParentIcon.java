/*
 * Wraps a single UserMessage under userInfo, stored and returned by reference; toString embeds
 * that object's own toString.
 */
package com.calrorio.model;

public class ParentIcon {
    private UserMessage userInfo;

    public UserMessage getUserInfo() {
        return userInfo;
    }

    @Override
    public String toString() {
        return "ParentIcon{" +
                "userInfo=" + userInfo +
                '}';
    }

    public void setUserInfo(UserMessage userInfo) {
        this.userInfo = userInfo;
    }

}
