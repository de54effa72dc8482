/*
 * The banner calls this once for every page view it builds and expects a new holder each time.
 */
package com.calrorio.widgets.mzbanner.holder;

/**
 * 为Banner的每一页创建一个ViewHolder
 */
public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();
}
