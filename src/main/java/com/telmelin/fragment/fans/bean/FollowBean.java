/*
 * One page of users for the follow or fans list; the list starts empty, not null.
 */
package com.telmelin.fragment.fans.bean;

import com.calrorio.model.UserMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注/粉丝列表的一页
 */
public class FollowBean {

    private List<UserMessage> list = new ArrayList<>();

    public List<UserMessage> getList() {
        return list;
    }
}
