/*
 * Wraps a list of EmailBean entries together with the page number and page size that go with it;
 * it only stores and returns these values, and toString prints the list through each entry's own
 * toString.
 */
package com.telmelin.fragment.email.bean;

import java.util.List;

/**
 * emailparent类
 */
public class EmailParentBean {

    private  int page;
    private int pageSize;
    private List<EmailBean> list;

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setList(List<EmailBean> list) {
        this.list = list;
    }

    public int getPage() {
        return page;
    }

    public List<EmailBean> getList() {
        return list;
    }

    public int getPageSize() {
        return pageSize;
    }

    @Override
    public String toString() {
        return "EmailParentBean{" +
                "page=" + page +
                ", pageSize=" + pageSize +
                ", list=" + list +
                '}';
    }
}
