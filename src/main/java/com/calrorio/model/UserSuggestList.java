package com.calrorio.model;

import java.util.List;

public class UserSuggestList {
    private List<UserSuggest> list;

    public List<UserSuggest> getList() {
        return list;
    }

    public void setList(List<UserSuggest> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "UserSuggestList{" +
                "list=" + list +
                '}';
    }
}
