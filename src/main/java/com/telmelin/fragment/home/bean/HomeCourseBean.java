/*
 * Holds one subject's id, name and course list. This is the row model HomeCourseAdapter renders,
 * passing the list to a nested adapter. Setters store values as given, getters return them, and
 * toString prints all three fields.
 */
package com.telmelin.fragment.home.bean;

import com.calrorio.model.CourseBean;

import java.util.List;

public class HomeCourseBean {
    private String subjectId;
    private String subjectName;
    private List<CourseBean> courseList;

    @Override
    public String toString() {
        return "HomeCourseBean{" +
                "subjectId='" + subjectId + '\'' +
                ", subjectName='" + subjectName + '\'' +
                ", courseList=" + courseList +
                '}';
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    /**
     * The list reference is stored as passed, so later changes to that list show up through
     * getCourseList.
     */
    public void setCourseList(List<CourseBean> courseList) {
        this.courseList = courseList;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public List<CourseBean> getCourseList() {
        return courseList;
    }
}
