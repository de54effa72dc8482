/*
 * One part of a paper, a question type with its name, description and questions; Serializable so
 * it can travel inside ExamClassifyBean.
 */
package com.telmelin.fragment.question.bean;

import com.calrorio.model.QuestionBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 试卷的一个部分（题型）及其试题
 */
public class ExamListBean implements Serializable {

    private String name = "";
    private String description = "";
    private List<QuestionBean> questionList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<QuestionBean> getQuestionList() {
        return questionList;
    }
}
