package com.telmelin.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrorio.global.BaseFragment;
import com.calrorio.utils.NetworkUtil;
import com.calrorio.utils.ToastUtil;

/**
 * Base fragment for a paged XRecyclerView list, the fragment twin of XRecycleViewActivity.
 * Subclasses supply the adapter and the first load; pull-to-refresh and load-more come back
 * through loadData() with mCurrentAction and mCurrentPageIndex already set.
 */
public abstract class XRecyclerViewFragment extends BaseFragment {
    protected static final int ACTION_REFRESH = 1;
    protected static final int ACTION_LOAD_MORE = ACTION_REFRESH + 1;
    protected XRecyclerView mRecyclerView;
    protected BaseRecyclerAdapter adapter;
    /**
     * 1: refresh from the top, 2: next page. It starts at 1 so the first load replaces the rows.
     */
    protected int mCurrentAction = ACTION_REFRESH;
    protected int mCurrentPageIndex = 1;
    /**
     * Page size sent with each request.
     */
    protected int mPageSize = 10;
    protected View empty_view;
    protected TextView text_empty;
    /**
     * Order-hint banner above the list, GONE unless a subclass shows it; img_close sits in it.
     */
    protected View rl_deal_hint;
    protected View img_close;

    protected abstract BaseRecyclerAdapter setAdapter();

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_xrecyclerview;
    }

    /**
     * Everything a subclass reads right after super.setUpView is set here.
     */
    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.xrecyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setRefreshProgressStyle(3);
        mRecyclerView.setLoadingMoreProgressStyle(4);
        adapter = setAdapter();
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                switchActionAndLoadData(ACTION_REFRESH);
            }

            @Override
            public void onLoadMore() {
                switchActionAndLoadData(ACTION_LOAD_MORE);
            }
        });
        empty_view = view.findViewById(R.id.empty_view);
        text_empty = (TextView) view.findViewById(R.id.text_empty);
        rl_deal_hint = view.findViewById(R.id.rl_deal_hint);
        img_close = view.findViewById(R.id.img_close);
    }

    /**
     * Refresh resets to page 1 and load-more advances one page before loading.
     */
    protected void switchActionAndLoadData(int action) {
        mCurrentAction = action;
        if (mCurrentAction == ACTION_REFRESH) {
            mCurrentPageIndex = 1;
        } else {
            mCurrentPageIndex++;
        }
        loadData();
    }

    /**
     * Handles only the no-network case here: it shows a toast and ends the spinner of the current
     * action. Subclasses call super and then send their request.
     */
    protected void loadData() {
        if (!NetworkUtil.isNetwork(mContext)) {
            ToastUtil.show(R.string.have_no_network);
            loadComplete();
        }
    }

    protected void loadComplete() {
        if (mCurrentAction == ACTION_REFRESH) {
            mRecyclerView.refreshComplete();
        }
        if (mCurrentAction == ACTION_LOAD_MORE) {
            mRecyclerView.loadMoreComplete();
        }
    }
}
