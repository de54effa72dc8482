/*
 * Holds a single string, eurId, with a getter, a setter and a toString that prints it in quotes.
 */
package com.calrorio.model;

public class CommitBean {
    private String eurId;

    @Override
    public String toString() {
        return "CommitBean{" +
                "eurId='" + eurId + '\'' +
                '}';
    }

    public void setEurId(String eurId) {
        this.eurId = eurId;
    }

    public String getEurId() {
        return eurId;
    }
}
