/*
 * Subclasses AppBarLayout and only passes its two standard constructors through, so it behaves as
 * a plain AppBarLayout.
 */
package com.calrorio.widgets;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

/**
 * 课程页顶部可折叠的AppBarLayout
 */
public class ScrollableAppBarLayout extends AppBarLayout {

    public ScrollableAppBarLayout(Context context) {
        super(context);
    }

    public ScrollableAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
