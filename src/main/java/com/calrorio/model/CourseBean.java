/*
 * Serializable summary of one course: id, title, thumb, a type code and its name, a user count,
 * two prices, a live status and a progress number. userNum and progress are ints and default to 0,
 * and every other field is a string that defaults to null. Values are stored as set, with no
 * derivation between the fields.
 */
package com.calrorio.model;

import java.io.Serializable;

public class CourseBean implements Serializable {

    private String courseId;
    private String title;
    private String thumb;
    private String type;
    private String typeName;
    /**
     * An int, so it can never be null; it reads 0 if never set.
     */
    private int userNum;
    /**
     * Both prices are text; parse them before any arithmetic or comparison, since "99" and "100"
     * compare wrongly as strings.
     */
    private String price;
    private String favorablePrice;

    /**
     * Live status kept as a string; its values come from the setter unchanged.
     */
    private  String liveStatus;
    /**
     * No range check; any int passed to setProgress is kept as is.
     */
    private int progress;

    /**
     * Prints every field, quoting the strings but not the two ints.
     */
    @Override
    public String toString() {
        return "CourseBean{" +
                "courseId='" + courseId + '\'' +
                ", title='" + title + '\'' +
                ", thumb='" + thumb + '\'' +
                ", type='" + type + '\'' +
                ", typeName='" + typeName + '\'' +
                ", userNum=" + userNum +
                ", price='" + price + '\'' +
                ", favorablePrice='" + favorablePrice + '\'' +
                ", liveStatus='" + liveStatus + '\'' +
                ", progress=" + progress +
                '}';
    }
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
    public void setLiveStatus(String liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getLiveStatus() {
        return liveStatus;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setFavorablePrice(String favorablePrice) {
        this.favorablePrice = favorablePrice;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getUserNum() {
        return userNum;
    }

    public String getPrice() {
        return price;
    }

    public String getFavorablePrice() {
        return favorablePrice;
    }
}
