/*
 * A raw-typed BaseRecyclerAdapter that inflates the news item layout for each position but binds
 * nothing, so every row shows only the layout's own content.
 */
package com.telmelin.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.telmelin.R;

public class NullAdapter extends BaseRecyclerAdapter{

    @Override
    protected BaseViewHolder setViewHolder(View view, int viewType, ViewGroup parent) {
        return new ViewHolder(view);
    }

    /**
     * Binds nothing, so the rows keep whatever the inflated layout contains.
     */
    @Override
    protected void onBindMyViewHolder(BaseViewHolder holder, int position) {

    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_adapter_news;
    }

    class ViewHolder extends BaseViewHolder{

        public ViewHolder(View view) {
            super(view);
        }
    }
}
