/*
 * Holds one node of a tree of catalogue entries. Each entry carries id, type, name, desc, parent
 * id, sort key, teacher, a free flag and live-session fields, all as strings, and may hold child
 * entries of the same type. The tree exists only through setChild. parentId and child are set
 * separately, so nothing here keeps them consistent with each other.
 */
package com.calrorio.model;

import java.util.List;

public class CatalogueBean {
    private String chapterId;
    private String type;
    private String name;
    private String desc;
    private String parentId;
    /**
     * Sort key stored as text; if callers order entries with string comparison, "10" comes before
     * "9", so parse it first for numeric order.
     */
    private String sort;
    private String teacher;
    /**
     * Flag kept as a string, not a boolean; its values are whatever the setter received.
     */
    private String isFree;
    /**
     * Child entries, null until setChild is called; getChild returns this same list object, so
     * changes made through it alter this node.
     */
    private List<CatalogueBean> child;
    /**
     * status and the live-session fields from here down are stored and returned as given, and
     * toString leaves all of them out.
     */
    private String status;
    private String roomId;
    private String liveStatus;
    private String liveId;
    private String recordId;
    private String startTime;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setLiveStatus(String liveStatus) {
        this.liveStatus = liveStatus;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStatus() {
        return status;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getLiveStatus() {
        return liveStatus;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    /**
     * Stores the caller's list reference, not a copy; later edits to that list show up in this
     * node.
     */
    public void setChild(List<CatalogueBean> child) {
        this.child = child;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getParentId() {
        return parentId;
    }

    public String getSort() {
        return sort;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getIsFree() {
        return isFree;
    }

    public List<CatalogueBean> getChild() {
        return child;
    }

    /**
     * Prints children through List.toString, which calls each child's toString in turn, so deep
     * trees give long output; status and the live fields are omitted.
     */
    @Override
    public String toString() {
        return "CatalogueBean{" +
                "chapterId='" + chapterId + '\'' +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", parentId='" + parentId + '\'' +
                ", sort='" + sort + '\'' +
                ", teacher='" + teacher + '\'' +
                ", isFree='" + isFree + '\'' +
                ", child=" + child +
                '}';
    }
}
