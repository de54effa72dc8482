/*
 * Adapts a list of items for a ListView. It holds the data, the context and an inflater, answers
 * count, item and id from the list, and hands each row to the subclass's getItemView; setList
 * swaps the data and redraws.
 */
package com.telmelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView用的基类Adapter：持有数据、Context和LayoutInflater，子类只写getItemView
 */
public abstract class AppBaseAdapter<T> extends BaseAdapter {

    protected List<T> mList = new ArrayList<>();
    protected Context mContext;
    protected LayoutInflater mInflater;

    public AppBaseAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * The caller's list itself is kept, as BaseRecyclerAdapter does.
     */
    public AppBaseAdapter(List<T> list, Context context) {
        // this(context) runs first so the inflater exists whatever list comes in; a null list
        // leaves the empty default in place.
        this(context);
        if (list != null)
            this.mList = list;
    }

    /**
     * Replaces the data and refreshes the list.
     */
    public void setList(List<T> list) {
        // A null list becomes a fresh empty one, so getCount returns 0 instead of throwing.
        this.mList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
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
        // The id is the row position itself, so it follows the slot, not the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);
}
