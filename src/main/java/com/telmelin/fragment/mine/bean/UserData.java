/*
 * Serializable pair of a user's profile message and exam statistics, read and written only through
 * its getters and setters.
 */
package com.telmelin.fragment.mine.bean;

import com.calrorio.model.UserMessage;

import java.io.Serializable;

public class UserData implements Serializable {

    private UserMessage userInfo;
    private ExamInfo examInfo;

    public UserMessage getUserInfo() {
        return userInfo;
    }

    public ExamInfo getExamInfo() {
        return examInfo;
    }

    public void setUserInfo(UserMessage userInfo) {
        this.userInfo = userInfo;
    }

    public void setExamInfo(ExamInfo examInfo) {
        this.examInfo = examInfo;
    }

    /**
     * Nests each part's own toString output, so a null part prints as null.
     */
    @Override
    public String toString() {
        return "UserData{" +
                "userInfo=" + userInfo +
                ", examInfo=" + examInfo +
                '}';
    }
}
