/*
 * A RelativeLayout row whose first child stays visible while all later children are shown or set
 * GONE together; isOpened records the last change.
 */
package com.calrorio.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 可展开的行：第一个子View是标题，其余子View是内容，收起时内容隐藏
 */
public class ExpandableLayoutItem extends RelativeLayout {

    private boolean isOpened;

    public ExpandableLayoutItem(Context context) {
        super(context);
    }

    public ExpandableLayoutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Runs after inflation, once the children exist; a row built in code gets no such initial
        // hide.
        super.onFinishInflate();
        // Rows start closed.
        setContentVisible(false);
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void show() {
        setContentVisible(true);
    }

    public void hide() {
        setContentVisible(false);
    }

    private void setContentVisible(boolean visible) {
        isOpened = visible;
        // Starts at index 1 so the title child is never hidden.
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
