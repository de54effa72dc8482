/*
 * Describes one article entry: ids, title, thumbnail, a tag list, the category name and two
 * integer flags, with plain accessors and a toString covering every field.
 */
package com.calrorio.model;

import java.io.Serializable;
import java.util.List;

public class InformationBean implements Serializable {
    /**
     * articleId : febf3998de1b23e2
     * categoryId : 0CEDA26CA66EC4A0
     * title : 刚刚
     * thumb :
     * tags : ["demo"]
     * categoryName : 新闻
     * isFirst : -1//是否是第一条信息，预留字段，默认值-1、
     * isCollect = 0;//是否收藏 0未收藏 1已收藏
     */

    private String articleId;
    private String categoryId;
    private String title;
    private String thumb;
    /**
     * setTags stores the caller's list reference and getTags returns that same list, so a change
     * made through either side shows in this bean; the field is null until set.
     */
    private List<String> tags;
    private String categoryName;
    /**
     * As a primitive int this reads 0 on a fresh bean until setIsFirst assigns another value.
     */
    private int isFirst;
    /**
     * Also 0 on a fresh bean, and the setter accepts any int, so nothing here keeps the value to 0
     * or 1.
     */
    private int isCollect;

    @Override
    public String toString() {
        // tags goes through the list's own toString inside quotes, so a list holding demo prints
        // as tags='[demo]'.
        return "InformationBean{" +
                "articleId='" + articleId + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", title='" + title + '\'' +
                ", thumb='" + thumb + '\'' +
                ", tags='" + tags + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", isFirst=" + isFirst +
                ", isCollect="+ isCollect+
                '}';
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setIsFirst(int isFirst) {
        this.isFirst = isFirst;
    }

    public int getIsFirst() {
        return isFirst;
    }
    public String getCategoryId() {
        return categoryId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
