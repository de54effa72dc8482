/*
 * Groups a list of QuestionBean items with a list of question id strings, each stored and returned
 * as given.
 */
package com.calrorio.model;

import java.io.Serializable;
import java.util.List;

/**
 * 快速考试
 */

public class QuestionQuick implements Serializable{

    private List<QuestionBean> questionList;
    /**
     * Nothing here ties these ids to questionList by index or checks that the two sizes match.
     */
    private List<String> questionId;

    public void setQuestionId(List<String> questionId) {
        this.questionId = questionId;
    }

    public List<String> getQuestionId() {
        return questionId;
    }

    @Override
    public String toString() {
        return "QuestionQuick{" +
                "questionList=" + questionList +
                ", questionId=" + questionId +
                '}';
    }

    public void setQuestionList(List<QuestionBean> questionList) {
        this.questionList = questionList;
    }

    public List<QuestionBean> getQuestionList() {
        return questionList;
    }
}
