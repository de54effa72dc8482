/*
 * Two ways to look up child views by id: find searches on every call, while hold caches results in
 * a SparseArray kept as the parent view's tag.
 */
package com.calrorio.widgets;

import android.util.SparseArray;
import android.view.View;

public class ViewFindUtils {
    /**
     * 从View的缓存中获取子View，没有则查找并缓存
     */
    public static <T extends View> T hold(View view, int viewId) {
        // The tag must be null or a SparseArray of views, or this cast fails. An id that is not
        // found is stored as null and searched again on the next call.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(viewId);
        if (childView == null) {
            childView = view.findViewById(viewId);
            viewHolder.put(viewId, childView);
        }
        return (T) childView;
    }

    /**
     * 从View中寻找View
     */
    public static <T extends View> T find(View view, int viewId) {
        return (T) view.findViewById(viewId);
    }
}
