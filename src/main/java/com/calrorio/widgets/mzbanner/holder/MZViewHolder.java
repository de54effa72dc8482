/*
 * For each page the banner calls createView and then onBind, on the same holder, with the page's
 * index and item.
 */
package com.calrorio.widgets.mzbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Banner一页的视图：createView创建页面，onBind绑定该页的数据
 */
public interface MZViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
