/*
 * Builds fixed FilterEntity option lists for the sort, filter and charge-mode choices. Each call
 * returns a new ArrayList, so a caller may change its list without affecting later calls.
 */
package com.calrorio.widgets.FilterView;

import java.util.ArrayList;
import java.util.List;

public class ModelUtil {
    public static List<FilterEntity> getSortData() {
        List<FilterEntity> list = new ArrayList<>();
        list.add(new FilterEntity("推荐","recommended"));
        list.add(new FilterEntity("最热","hot"));
        list.add(new FilterEntity("最新","new"));
        return list;
    }

    public static List<FilterEntity> getFilterData() {
        List<FilterEntity> list = new ArrayList<>();
        list.add(new FilterEntity("全部",""));
        list.add(new FilterEntity("录播课","1"));
        list.add(new FilterEntity("直播课","2"));
        // A value may hold two comma-separated parts in one string.
        list.add(new FilterEntity("公开课","3,4"));
        return list;
    }

    public static List<FilterEntity> getDollarData() {
        List<FilterEntity> list = new ArrayList<>();
        list.add(new FilterEntity("全部",""));
        list.add(new FilterEntity("收费","charge"));
        list.add(new FilterEntity("免费","free"));
        return list;
    }
}
