/*
 * Serializable detail record for one course: id, title, thumb, type, digest and share digest text,
 * collect and buy flags as ints, the last chapter id and a sale status. The collect flag has
 * accessors under two spellings. setIsCollect/getIsCollect and setIsCollent/getIsCollent all read
 * or write the same isCollect field, so a value set through one name is seen through the other.
 */
package com.calrorio.model;

import java.io.Serializable;

public class CoursePublicBean implements Serializable {

        private String courseId;
        private String title;
        private String thumb;
        private String type;
        private String digest;
        private String shareDigest;
        /**
         * Read and written by both the Collect and the Collent accessor pairs; the last write
         * through either one wins.
         */
        private int isCollect;
        /**
         * Int flag that defaults to 0 when never set; no allowed values are checked.
         */
        private int isBuy;
        /**
         * Stored as given; nothing here checks it against a chapter list.
         */
        private String lastChapterId;
        private String saleStatus;

        public void setDigest(String digest){
            this.digest = digest;
        }
        public String getDigest(){
            return this.digest;
        }

    /**
     * Prints isCollect and isBuy unquoted as ints, and all the string fields in quotes.
     */
    @Override
    public String toString() {
        return "CoursePublicBean{" +
                "courseId='" + courseId + '\'' +
                ", title='" + title + '\'' +
                ", thumb='" + thumb + '\'' +
                ", type='" + type + '\'' +
                ", digest='" + digest + '\'' +
                ", shareDigest='" + shareDigest + '\'' +
                ", isCollect=" + isCollect +
                ", isBuy=" + isBuy +
                ", lastChapterId='" + lastChapterId + '\'' +
                ", saleStatus='" + saleStatus + '\'' +
                '}';
    }

    public void setSaleStatus(String saleStatus) {
        this.saleStatus = saleStatus;
    }

    public String getSaleStatus() {
        return saleStatus;
    }

    public void setShareDigest(String shareDigest) {
        this.shareDigest = shareDigest;
    }

    public String getShareDigest() {
        return shareDigest;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public void setLastChapterId(String lastChapterId) {
        this.lastChapterId = lastChapterId;
    }

    public String getLastChapterId() {
        return lastChapterId;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setCourseId(String courseId){
            this.courseId = courseId;
        }
        public void setTitle(String title){
            this.title = title;
        }
        public void setThumb(String thumb){
            this.thumb = thumb;
        }
        public void setType(String type){
            this.type = type;
        }
        /**
         * Writes the same isCollect field as setIsCollect, so the two setters can be used
         * interchangeably.
         */
        public void setIsCollent(int isCollect){
            this.isCollect = isCollect;
        }
        public void setIsBuy(int isBuy){
            this.isBuy = isBuy;
        }
        public String getCourseId(){
            return this.courseId;
        }
        public String getTitle(){
            return this.title;
        }
        public String getThumb(){
            return this.thumb;
        }
        public String getType(){
            return this.type;
        }
        /**
         * Returns the same value as getIsCollect.
         */
        public int getIsCollent(){
            return this.isCollect;
        }
        public int getIsBuy(){
            return this.isBuy;
        }

}
