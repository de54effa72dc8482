/*
 * Serializable holder for one user's exam statistics: answer count, accuracy and knowledge value,
 * each stored as an int and exposed through plain setters and getters.
 */
package com.telmelin.fragment.mine.bean;

import java.io.Serializable;

public class ExamInfo implements Serializable {

    private int answerNums;//回答问题数量
    private int accuracy;//准确率
    private int knowledge;//知识值

    public void setAnswerNums(int answerNums) {
        this.answerNums = answerNums;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public void setKnowledge(int knowledge) {
        this.knowledge = knowledge;
    }


    public int getAnswerNums() {
        return answerNums;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public int getKnowledge() {
        return knowledge;
    }

    /**
     * Renders all three values, e.g. ExamInfo{answerNums=5, accuracy=80, knowledge=12}.
     */
    @Override
    public String toString() {
        return "ExamInfo{" +
                "answerNums=" + answerNums +
                ", accuracy=" + accuracy +
                ", knowledge=" + knowledge +
                '}';
    }
}
