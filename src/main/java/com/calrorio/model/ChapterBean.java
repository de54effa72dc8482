/*
 * Node of a tree of knowledge points with question statistics. The counts are kept as strings,
 * masterDegree as a float and level as an int, and child holds sub-nodes of the same type. No
 * count is derived from another: done, right, error and unfinished are each stored exactly as set,
 * so totals stay consistent only if whoever fills the node makes them so.
 */
package com.calrorio.model;

import java.util.List;

public class ChapterBean {
    private String knowlId;
    private String name;
    /**
     * Counts are strings, so arithmetic on them needs parsing first; for example "12" plus "3" as
     * text would join to "123", not 15.
     */
    private String questionNum;
    private String doneQuestNum;
    private String rightQuestNum;
    private String unfinishedQuestNum;

    private String errorQuestNum;
    /**
     * masterDegree defaults to 0.0 and level to 0 when never set, while the string fields stay
     * null.
     */
    private float masterDegree;
    /**
     * Stored as set; nothing checks level against the node's actual depth in the child tree.
     */
    private int level;
    /**
     * Null until setChild; getChild returns the same list object, not a copy.
     */
    private List<ChapterBean> child;


    /**
     * Children print recursively through their own toString, so the text grows with the size of
     * the tree.
     */
    @Override
    public String toString() {
        return "ChapterBean{" +
                "knowlId='" + knowlId + '\'' +
                ", name='" + name + '\'' +
                ", questionNum='" + questionNum + '\'' +
                ", doneQuestNum='" + doneQuestNum + '\'' +
                ", rightQuestNum='" + rightQuestNum + '\'' +
                ", unfinishedQuestNum='" + unfinishedQuestNum + '\'' +
                ", errorQuestNum='" + errorQuestNum + '\'' +
                ", masterDegree=" + masterDegree +
                ", level=" + level +
                ", child=" + child +
                '}';
    }

    public void setUnfinishedQuestNum(String unfinishedQuestNum) {
        this.unfinishedQuestNum = unfinishedQuestNum;
    }

    public String getUnfinishedQuestNum() {
        return unfinishedQuestNum;
    }

    public void setKnowlId(String knowlId) {
        this.knowlId = knowlId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuestionNum(String questionNum) {
        this.questionNum = questionNum;
    }

    public void setDoneQuestNum(String doneQuestNum) {
        this.doneQuestNum = doneQuestNum;
    }

    public void setRightQuestNum(String rightQuestNum) {
        this.rightQuestNum = rightQuestNum;
    }

    public void setErrorQuestNum(String errorQuestNum) {
        this.errorQuestNum = errorQuestNum;
    }

    public void setMasterDegree(float masterDegree) {
        this.masterDegree = masterDegree;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setChild(List<ChapterBean> child) {
        this.child = child;
    }

    public String getKnowlId() {
        return knowlId;
    }

    public String getName() {
        return name;
    }

    public String getQuestionNum() {
        return questionNum;
    }

    public String getDoneQuestNum() {
        return doneQuestNum;
    }

    public String getRightQuestNum() {
        return rightQuestNum;
    }

    public String getErrorQuestNum() {
        return errorQuestNum;
    }

    public float getMasterDegree() {
        return masterDegree;
    }

    public int getLevel() {
        return level;
    }

    public List<ChapterBean> getChild() {
        return child;
    }
}
