/*
 * The papers under one category of the paper list, empty until filled.
 */
package com.telmelin.fragment.question.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个分类下的试卷
 */
public class TestClassifyBean {

    private List<TestBean> tpList = new ArrayList<>();

    public List<TestBean> getTpList() {
        return tpList;
    }
}
