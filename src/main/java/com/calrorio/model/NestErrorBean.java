/*
 * Holds one wrong-answer record: the exam question id, the time of the last wrong answer, the
 * error count and the question text, all as strings.
 */
package com.calrorio.model;

public class NestErrorBean {

    private String eqId;//错题的试卷问题id（考试试卷问题ID 也叫试卷问题ID）
    private String lastTime;//最后一次回答错误时间
    /**
     * Kept as a String, so code that sums or compares counts must parse it first; a null or
     * non-numeric value makes Integer.parseInt throw.
     */
    private String errorNum;//错误次数
    private String question;//问题

    @Override
    public String toString() {
        return "NestErrorBean{" +
                "eqId='" + eqId + '\'' +
                ", lastTime='" + lastTime + '\'' +
                ", errorNum='" + errorNum + '\'' +
                ", question='" + question + '\'' +
                '}';
    }

    public void setEqId(String eqId) {
        this.eqId = eqId;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public void setErrorNum(String errorNum) {
        this.errorNum = errorNum;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getEqId() {
        return eqId;
    }

    public String getLastTime() {
        return lastTime;
    }

    public String getErrorNum() {
        return errorNum;
    }

    public String getQuestion() {
        return question;
    }
}
