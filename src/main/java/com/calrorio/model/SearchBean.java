package com.calrorio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history, most recent first. The list starts empty and is never null unless setList
 * passes null.
 */
public class SearchBean {
    private List<String> list = new ArrayList<>();

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "SearchBean{" +
                "list=" + list +
                '}';
    }
}
