/*
 * Holds two lists of InformationBean, one for headline items and one for recommended items.
 * Setters store the references as given, getters return them, and toString prints both lists.
 */
package com.telmelin.fragment.home.bean;

import com.calrorio.model.InformationBean;

import java.util.List;

public class HomeInforBean {
    private List<InformationBean> headLineList;
    private List<InformationBean> recommendList;

    @Override
    public String toString() {
        return "HomeInforBean{" +
                "headLineList=" + headLineList +
                ", recommendList=" + recommendList +
                '}';
    }

    public void setHeadLineList(List<InformationBean> headLineList) {
        this.headLineList = headLineList;
    }

    public void setRecommendList(List<InformationBean> recommendList) {
        this.recommendList = recommendList;
    }

    public List<InformationBean> getHeadLineList() {
        return headLineList;
    }

    public List<InformationBean> getRecommendList() {
        return recommendList;
    }
}
