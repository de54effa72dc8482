/*
 * Inflates the news layout and loads no data, since setUpData is empty.
 */
package com.telmelin.fragment.news;

import com.telmelin.R;
import com.calrorio.global.BaseFragment;

public class NewsFragment extends BaseFragment {
    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_news;
    }

    @Override
    public void setUpData() {

    }
}
