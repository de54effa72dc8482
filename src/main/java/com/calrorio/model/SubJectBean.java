package com.calrorio.model;

import java.util.List;

public class SubJectBean {

    @Override
    public String toString() {
        return "SubJectBean{" +
                "subjectId='" + subjectId + '\'' +
                ", name='" + name + '\'' +
                ", mark='" + mark + '\'' +
                ", parentId='" + parentId + '\'' +
                ", depth='" + depth + '\'' +
                ", sort='" + sort + '\'' +
                ", child=" + child +
                '}';
    }

    private String subjectId;
    private String name;
    private String mark;
    private String parentId;
    private String depth;
    private String sort;
    private String id;


    private boolean isSelected;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setDepth(String depth) {
        this.depth = depth;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setChild(List<SubJectBean> child) {
        this.child = child;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getName() {
        return name;
    }

    public String getMark() {
        return mark;
    }

    public String getParentId() {
        return parentId;
    }

    public String getDepth() {
        return depth;
    }

    public String getSort() {
        return sort;
    }

    public List<SubJectBean> getChild() {
        return child;
    }

    private List<SubJectBean> child;

    /**
     * 当前被选中的项
     */
    private SubJectBean course;

    /**
     * 获取选中的条目项
     *
     */
    public SubJectBean getSelectedFilterEntity() {
        return course;
    }

    /**
     * 设置选中项
     *
     * @param course  选中项
     */
    public void setSelectedFilterEntity(SubJectBean course) {
        this.course = course;
    }

    /**
     * 是否被选中
     *
     */
    public boolean isSelected(){
        return isSelected;
    }

    /**
     * 设置选中
     *
     * @param isSelected 是否被选中
     */
    public void setSelected(boolean isSelected){
        this.isSelected = isSelected;
    }



}
