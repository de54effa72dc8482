/*
 * Wraps the chapter (knowledge point) list of the question bank, empty until filled.
 */
package com.telmelin.fragment.question.bean;

import com.calrorio.model.ChapterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节（知识点）树
 */
public class QuestionParent {

    private List<ChapterBean> list = new ArrayList<>();

    public List<ChapterBean> getList() {
        return list;
    }
}
