/*
 * Plain holder for the filter panel's four lists. None is created by default, so each getter
 * returns null until its setter has been called.
 */
package com.calrorio.widgets.FilterView;

import com.calrorio.model.SubJectBean;

import java.util.List;

/**
 * 筛选面板四个标签的数据：科目、排序、筛选、收费方式
 */
public class FilterData {

    /**
     * Subjects use SubJectBean, while sorts, filters and dollar share FilterEntity with its key,
     * value and selected flag.
     */
    private List<SubJectBean> category;
    private List<FilterEntity> sorts;
    private List<FilterEntity> filters;
    private List<FilterEntity> dollar;

    public List<SubJectBean> getCategory() {
        return category;
    }

    public void setCategory(List<SubJectBean> category) {
        this.category = category;
    }

    public List<FilterEntity> getSorts() {
        return sorts;
    }

    public void setSorts(List<FilterEntity> sorts) {
        this.sorts = sorts;
    }

    public List<FilterEntity> getFilters() {
        return filters;
    }

    public void setFilters(List<FilterEntity> filters) {
        this.filters = filters;
    }

    public List<FilterEntity> getDollar() {
        return dollar;
    }

    public void setDollar(List<FilterEntity> dollar) {
        this.dollar = dollar;
    }
}
