/*
 * Holds a search result: a count plus separate lists of InformationBean articles and CourseBean
 * courses.
 */
package com.calrorio.model;

import java.util.List;

public class SearchResultBean {

    /**
     * Set independently of the lists, so it need not equal their combined size.
     */
    private int count;
    private List<InformationBean> article;
    private List<CourseBean> course;

    @Override
    public String toString() {
        // count is an int yet printed in quotes, so 3 shows as count='3'.
        return "SearchResultBean{" +
                "count='" + count + '\'' +
                ", article=" + article +
                ", course=" + course +
                '}';
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setArticle(List<InformationBean> article) {
        this.article = article;
    }

    public void setCourse(List<CourseBean> course) {
        this.course = course;
    }

    public int getCount() {
        return count;
    }

    public List<InformationBean> getArticle() {
        return article;
    }

    public List<CourseBean> getCourse() {
        return course;
    }
}
