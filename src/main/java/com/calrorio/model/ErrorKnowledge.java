/*
 * Node of a knowledge tree with an error count: knowlId, name and errorNum as strings, an int
 * level, and child nodes of the same type. Each value is stored as set, and toString prints the
 * children recursively.
 */
package com.calrorio.model;

import java.util.List;

public class ErrorKnowledge {
    /**
     * Count kept as text; parse it before adding counts across child nodes, since nothing here
     * sums them.
     */
    private String errorNum;
    private String knowlId;
    private String name;
    /**
     * Stored as set; nothing checks level against the node's depth in the child tree.
     */
    private int level;
    /**
     * Null until setChild; getChild returns the stored list itself, so edits through it alter this
     * node.
     */
    private List<ErrorKnowledge> child;

    @Override
    public String toString() {
        return "ErrorKnowledge{" +
                "errorNum='" + errorNum + '\'' +
                ", knowlId='" + knowlId + '\'' +
                ", name='" + name + '\'' +
                ", level=" + level +
                ", child=" + child +
                '}';
    }

    public void setKnowlId(String knowlId) {
        this.knowlId = knowlId;
    }

    public String getKnowlId() {
        return knowlId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setChild(List<ErrorKnowledge> child) {
        this.child = child;
    }

    public void setErrorNum(String errorNum) {
        this.errorNum = errorNum;
    }

    public String getErrorNum() {
        return errorNum;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public List<ErrorKnowledge> getChild() {
        return child;
    }
}
