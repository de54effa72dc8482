/*
 * Wraps the area list read from a response; list is null if the field is absent.
 */
package com.calrorio.model;

import java.util.List;

/**
 * desc:地区列表
 */
public class AreaBeans {
    private List<AreaBean> list;

    public List<AreaBean> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "AreaBeans{" +
                "list=" + list +
                '}';
    }
}
