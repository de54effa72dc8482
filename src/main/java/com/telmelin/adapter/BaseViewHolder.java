/*
 * Common ViewHolder base that only passes the row view to RecyclerView.ViewHolder.
 */
package com.telmelin.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 基类ViewHolder，各adapter的holder继承它
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
