/*
 * The constructor installs its own item click listener. It finds the ExpandableLayoutItem inside
 * the clicked row, closes the item in every other attached row, then toggles the clicked one. A
 * caller that sets another OnItemClickListener replaces this behaviour.
 */
package com.calrorio.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 行内含ExpandableLayoutItem的列表：点一行展开它并收起其余行，再点收起
 */
public class ExpandableLayoutListView extends ListView {

    public ExpandableLayoutListView(Context context) {
        this(context, null);
    }

    public ExpandableLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ExpandableLayoutItem item = findItem(view);
                if (item == null)
                    return;
                // Read before the other rows are hidden, so a second tap on an open row closes it.
                boolean open = !item.isOpened();
                // Only rows currently attached as children are visited; rows scrolled out of view
                // are not among them.
                for (int i = 0; i < getChildCount(); i++) {
                    ExpandableLayoutItem other = findItem(getChildAt(i));
                    if (other != null && other != item)
                        other.hide();
                }
                if (open)
                    item.show();
                else
                    item.hide();
            }
        });
    }

    /**
     * Depth-first search that returns the first ExpandableLayoutItem found, including the view
     * itself, or null if the row holds none.
     */
    private static ExpandableLayoutItem findItem(View view) {
        if (view instanceof ExpandableLayoutItem)
            return (ExpandableLayoutItem) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ExpandableLayoutItem item = findItem(group.getChildAt(i));
                if (item != null)
                    return item;
            }
        }
        return null;
    }
}
