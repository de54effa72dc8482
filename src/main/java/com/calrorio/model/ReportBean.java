/*
 * Holds one submitted exam's report: times, scores, rank, high and average scores, question,
 * answer and right counts, progress, a knowledge ranking and a type. Counts and scores are
 * strings, while precision and progress are floats, and precision has two setters that treat their
 * argument differently. Nothing here derives one value from another; each field holds exactly what
 * its setter was given.
 */
package com.calrorio.model;

import java.util.List;

public class ReportBean {


    private String eurId;//考试试卷关系id

    private String endTime;//交卷时间
    private String usedTime;//用时
    /**
     * The score fields are strings, so comparing currentScore with highScore needs parsing;
     * compared as text, "9" sorts after "10".
     */
    private String currentScore;//得分数
    private String score;//总分数
    /**
     * Reads 0.0 on a fresh bean; toString prints the raw fraction, such as precision=0.08.
     */
    private float precision;//答题正确率0.08  8%
    private String rank;//排名
    private String highScore;//最高分
    private String avgScore;//平均分
    private String questNum;//题数量 验证是否交卷
    private String answerNum;//答题数量 用答题数量进度条
    private String rightNum;//正确的数量
    /**
     * A float set only through setProgress and never derived here from answerNum or questNum.
     */
    private float progress;//进度
    /**
     * Lists this package's KnowledgeBean, unlike QuestionBean, whose knowledge list uses the class
     * of the same name from the question package.
     */
    private List<KnowledgeBean> knowledge;//知识点排名
    private String type;//是否AI试卷

    /**
     * Prints type right after currentScore rather than in declaration order; precision and
     * progress print unquoted.
     */
    @Override
    public String toString() {
        return "ReportBean{" +
                "eurId='" + eurId + '\'' +
                ", endTime='" + endTime + '\'' +
                ", usedTime='" + usedTime + '\'' +
                ", currentScore='" + currentScore + '\'' +
                ", type='" + type + '\'' +
                ", score='" + score + '\'' +
                ", precision=" + precision +
                ", rank='" + rank + '\'' +
                ", highScore='" + highScore + '\'' +
                ", avgScore='" + avgScore + '\'' +
                ", questNum='" + questNum + '\'' +
                ", answerNum='" + answerNum + '\'' +
                ", rightNum='" + rightNum + '\'' +
                ", progress=" + progress +
                ", knowledge=" + knowledge +
                '}';
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setEurId(String eurId) {
        this.eurId = eurId;
    }

    public void setUsedTime(String usedTime) {
        this.usedTime = usedTime;
    }

    public void setCurrentScore(String currentScore) {
        this.currentScore = currentScore;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * The int overload widens its argument, so setPrecision(8) stores 8.0, while a fraction needs
     * setPrecision(0.08f); which overload runs depends on the argument's static type.
     */
    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setHighScore(String highScore) {
        this.highScore = highScore;
    }

    public void setAvgScore(String avgScore) {
        this.avgScore = avgScore;
    }

    public void setQuestNum(String questNum) {
        this.questNum = questNum;
    }

    public void setAnswerNum(String answerNum) {
        this.answerNum = answerNum;
    }

    public void setKnowledge(List<KnowledgeBean> knowledge) {
        this.knowledge = knowledge;
    }

    public String getEurId() {
        return eurId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setRightNum(String rightNum) {
        this.rightNum = rightNum;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getRightNum() {
        return rightNum;
    }

    public String getUsedTime() {
        return usedTime;
    }

    public String getCurrentScore() {
        return currentScore;
    }

    public String getScore() {
        return score;
    }

    public float getPrecision() {
        return precision;
    }

    /**
     * Float overload; a double argument such as 0.08 does not compile without the f suffix or a
     * cast, since neither overload takes a double.
     */
    public void setPrecision(float precision) {
        this.precision = precision;
    }

    public String getRank() {
        return rank;
    }

    public String getHighScore() {
        return highScore;
    }

    public String getAvgScore() {
        return avgScore;
    }

    public String getQuestNum() {
        return questNum;
    }

    public String getAnswerNum() {
        return answerNum;
    }

    public float getProgress() {
        return progress;
    }

    public List<KnowledgeBean> getKnowledge() {
        return knowledge;
    }

}
