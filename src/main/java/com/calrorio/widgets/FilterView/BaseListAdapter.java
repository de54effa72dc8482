/*
 * Adapter base that keeps a list and a Context and answers count, item and id from the list,
 * leaving getView to subclasses. getData returns the live list, so callers who change it must
 * still notify the adapter.
 */
package com.calrorio.widgets.FilterView;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选列表adapter的基类：持有数据和Context，子类只写getView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    private List<T> mList = new ArrayList<>();

    public BaseListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * A null list leaves the empty default in place.
     */
    public BaseListAdapter(Context mContext, List<T> mList) {
        this.mContext = mContext;
        // The caller's list is kept, so selection flags set on its entities stay with them.
        if (mList != null)
            this.mList = mList;
    }

    public List<T> getData() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
