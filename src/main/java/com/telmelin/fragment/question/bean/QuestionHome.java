/*
 * Data for the question bank's home screen: the chosen subject, this week's done and right counts,
 * accuracy, and knowledge points mastered out of the total.
 */
package com.telmelin.fragment.question.bean;

/**
 * 题库首页数据
 */
public class QuestionHome {

    /**
     * "0" means no subject has been chosen yet.
     */
    private String choiceSubjectId = "0";
    private String subjectName = "";
    /**
     * Weekly counts are strings starting at "0"; precision is its own field and is not worked out
     * from them here.
     */
    private String weekDoneQuestNum = "0";
    private String weekRightQuestNum = "0";
    /**
     * Share of right answers, 0 to 1.
     */
    private double precision;
    private String masterKnowlNum = "0";
    private int knowlNum;

    public String getChoiceSubjectId() {
        return choiceSubjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getWeekDoneQuestNum() {
        return weekDoneQuestNum;
    }

    public String getWeekRightQuestNum() {
        return weekRightQuestNum;
    }

    public double getPrecision() {
        return precision;
    }

    public String getMasterKnowlNum() {
        return masterKnowlNum;
    }

    public int getKnowlNum() {
        return knowlNum;
    }
}
