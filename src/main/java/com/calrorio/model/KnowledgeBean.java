/*
 * Holds a knowledge point's name, question count and precision; precision is a float that either
 * of two setter overloads can fill.
 */
package com.calrorio.model;

public class KnowledgeBean {

    /**
     * name :
     * questionNum :
     * precision :
     */

    private String name;
    private int questionNum;
    private float precision;

    @Override
    public String toString() {
        // questionNum is quoted even though it is an int, so 12 prints as questionNum='12'.
        return "KnowledgeBean{" +
                "name='" + name + '\'' +
                ", questionNum='" + questionNum + '\'' +
                ", precision=" + precision +
                '}';
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    /**
     * Takes an int and widens it to float, so setPrecision(8) stores 8.0, not a fraction.
     */
    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public String getName() {
        return name;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public float getPrecision() {
        return precision;
    }

    public void setPrecision(float precision) {
        this.precision = precision;
    }
}
