/*
 * The whole paper list, grouped by category, each group a TestClassifyBean.
 */
package com.telmelin.fragment.question.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 试卷列表：按分类分组
 */
public class TestListBean {

    private List<TestClassifyBean> list = new ArrayList<>();

    public List<TestClassifyBean> getList() {
        return list;
    }
}
