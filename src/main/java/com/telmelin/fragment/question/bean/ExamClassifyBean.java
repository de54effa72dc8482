/*
 * Holds one exam paper: its parts, each with its questions, plus the state kept for resuming:
 * answers by question id, elapsed time and the page to reopen. It is Serializable, and the nested
 * ExamListBean is Serializable too.
 */
package com.telmelin.fragment.question.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一套试卷：各部分的试题，以及继续做题时保存的答案、用时和页码
 */
public class ExamClassifyBean implements Serializable {

    private String etId = "";
    private String title = "";
    private String description = "";
    private String countQuestionNum = "";
    /**
     * Elapsed time saved with an unfinished paper, "" when there is none.
     */
    private String usedTime = "";
    /**
     * Page to reopen; "0" for a fresh paper.
     */
    private String index = "0";
    /**
     * Saved answers, eqId to answer.
     */
    private Map<String, String> answer = new HashMap<>();
    private List<ExamListBean> partList = new ArrayList<>();

    public String getEtId() {
        return etId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCountQuestionNum() {
        return countQuestionNum;
    }

    public String getUsedTime() {
        return usedTime;
    }

    public String getIndex() {
        return index;
    }

    /**
     * Returns the map itself, not a copy, so a caller's changes stay in this bean.
     */
    public Map<String, String> getAnswer() {
        return answer;
    }

    public List<ExamListBean> getPartList() {
        return partList;
    }
}
