package com.calrorio.model;

import java.util.List;

/**
 * One page of a list: the items and the total count of matches.
 */
public class ResultBean<T> {
    private List<T> list;
    private int count;

    public List<T> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return "ResultBean{" +
                "list=" + list +
                ", count=" + count +
                '}';
    }
}
