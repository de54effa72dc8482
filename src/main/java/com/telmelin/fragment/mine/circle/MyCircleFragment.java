/*
 * Shows the fragment_news layout and loads nothing, since setUpData is empty.
 */
package com.telmelin.fragment.mine.circle;

import com.telmelin.R;
import com.calrorio.global.BaseFragment;

public class MyCircleFragment extends BaseFragment {
    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_news;
    }

    @Override
    public void setUpData() {

    }
}
