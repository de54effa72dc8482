package com.calrorio.model;

import java.util.List;

public class SubJectParent {
    private List<SubJectBean> list;

    @Override
    public String toString() {
        return "SubJectParent{" +
                "list=" + list +
                '}';
    }

    public void setList(List<SubJectBean> list) {
        this.list = list;
    }

    public List<SubJectBean> getList() {
        return list;
    }
}
