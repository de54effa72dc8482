/*
 * One comment with its id, text and creation time as strings plus a SourceBean; toString includes
 * the SourceBean's own text.
 */
package com.calrorio.model;

public class DiscussBean {
    private String commentId;
    private String content;
    /**
     * Kept as a raw string, with no date format enforced here.
     */
    private String createTime;
    /**
     * Null until set; printed through SourceBean.toString.
     */
    private SourceBean source;

    @Override
    public String toString() {
        return "DiscussBean{" +
                "commentId='" + commentId + '\'' +
                ", content='" + content + '\'' +
                ", createTime='" + createTime + '\'' +
                ", source=" + source +
                '}';
    }

    public void setCommentId(String commentId){
        this.commentId = commentId;
    }
    public void setContent(String content){
        this.content = content;
    }
    public void setCreateTime(String createTime){
        this.createTime = createTime;
    }
    public void setSource(SourceBean source){
        this.source = source;
    }
    public String getCommentId(){
        return this.commentId;
    }
    public String getContent(){
        return this.content;
    }
    public String getCreateTime(){
        return this.createTime;
    }
    public SourceBean getSource(){
        return this.source;
    }
}
