/*
 * Holds one handout record identified by a chapter id and a course id, with plain setters and
 * getters and a toString that quotes each field for logs.
 */
package com.calrorio.model;

/**
 * @desc: 课件下载 数据bean
 */

public class HandoutsBean {

    /**
     * chapterId : AFAF88C232291189
     * courseId : AFAF88C232291189
     * handouts :
     */

    private String chapterId;
    private String courseId;
    /**
     * Like the two ids, this has no default, so it stays null and toString prints handouts='null'
     * until setHandouts runs.
     */
    private String handouts;

    @Override
    public String toString() {
        return "HandoutsBean{" +
                "chapterId='" + chapterId + '\'' +
                ", courseId='" + courseId + '\'' +
                ", handouts='" + handouts + '\'' +
                '}';
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setHandouts(String handouts) {
        this.handouts = handouts;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getHandouts() {
        return handouts;
    }
}
