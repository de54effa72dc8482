/*
 * Knowledge-point tag of a question, holding only its name; Serializable.
 */
package com.telmelin.fragment.question.bean;

import java.io.Serializable;

/**
 * 试题的考点标签
 */
public class KnowledgeBean implements Serializable {

    private String name = "";

    public String getName() {
        return name;
    }
}
