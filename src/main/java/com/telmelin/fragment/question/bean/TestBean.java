/*
 * One paper in the paper list, with its status, practice count, last score, time used and
 * progress, plus the paper's question count, full score and time limit.
 */
package com.telmelin.fragment.question.bean;

/**
 * 试卷列表中的一套试卷
 */
public class TestBean {

    private String etId = "";
    private String name = "";
    /**
     * 0 not started, 1 in progress, 2 done.
     */
    private int status;
    /**
     * Held as a double, so a count of 3 reads back as 3.0 and needs a cast to show as a whole
     * number.
     */
    private double practiceNum;
    private String lastScore = "";
    private String useTime = "";
    /**
     * Share of the paper done, 0 to 1.
     */
    private double finishedDegree;
    private String questNum = "";
    private String score = "";
    /**
     * Full score and time limit start as empty strings, like the other text fields.
     */
    private String limitedTime = "";

    public String getEtId() {
        return etId;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public double getPracticeNum() {
        return practiceNum;
    }

    public String getLastScore() {
        return lastScore;
    }

    public String getUseTime() {
        return useTime;
    }

    public double getFinishedDegree() {
        return finishedDegree;
    }

    public String getQuestNum() {
        return questNum;
    }

    public String getScore() {
        return score;
    }

    public String getLimitedTime() {
        return limitedTime;
    }
}
