/*
 * Provides an abstract list screen built on an XRecyclerView with pull-to-refresh and load-more
 * paging. onCreate fixes the call order: content layout, the init hook, list wiring, then the
 * subclass's setUpView and setUpData, so those hooks can rely on mRecyclerView and adapter
 * existing. Refresh and load-more gestures both go through switchActionAndLoadData, which records
 * the action in mCurrentAction and adjusts mCurrentPageIndex before calling loadData. loadComplete
 * and loadError read that same field to stop the matching indicator or offer a retry.
 */
package com.telmelin.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.utils.NetworkUtil;
import com.calrorio.utils.ToastUtil;

public abstract class XRecycleViewActivity extends ActionBarBaseActivity {
    protected XRecyclerView mRecyclerView;
    protected View rl_empty;
    protected static final int ACTION_REFRESH = 1;
    protected static final int ACTION_LOAD_MORE = ACTION_REFRESH + 1;
    protected static final int ACTION_PRE_LOAD = ACTION_LOAD_MORE + 1;
    /**
     * Last requested action; loadComplete and loadError branch on it, so it must be set before the
     * load they finish.
     */
    protected int mCurrentAction = ACTION_REFRESH;
    /**
     * One-based page number: reset to 1 on refresh and incremented before each load-more request.
     */
    protected int mCurrentPageIndex = 1;
    protected int mPageSize = 10;
    protected BaseRecyclerAdapter adapter;
    public View header;
    /**
     * Read only once, in initXRecyclerView, which runs after init(); hideTopHeader must therefore
     * be called from init() or earlier to have any effect.
     */
    public boolean ishideTopHeader;

    public TextView text_empty, text_again;
    public RelativeLayout rl_again;
    private String TAG = "XRecycleViewActivity";

    protected abstract BaseRecyclerAdapter setAdapter();

    protected abstract void setUpData();

    protected abstract void setUpView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content layout is overridable, but initXRecyclerView looks up xrecyclerview,
        // empty_view and text_empty in it, so a replacement layout needs those ids.
        int id = setLayoutResourceID();
        initMultiStateView(id);
        init();
        initXRecyclerView();
        setUpView();
        setUpData();
    }

    private void initXRecyclerView() {
        mRecyclerView = (XRecyclerView)findViewById(R.id.xrecyclerview);
        mRecyclerView.setLayoutManager(setLayoutManager());
        mRecyclerView.setRefreshProgressStyle(setRefreshProgressStyle());
        mRecyclerView.setLoadingMoreProgressStyle(setLoadingMoreProgressStyle());
        // Inflated with the list as parent but not attached, so it gets the list's layout params;
        // it is added only when ishideTopHeader is false.
        View headview = LayoutInflater.from(mContext).inflate(R.layout.head_top, mRecyclerView, false);
        if (!ishideTopHeader) {
            mRecyclerView.addHeaderView(headview);
        }
        // A non-positive id means no extra header, so the default of -1 skips this block.
        if (setHeaderViewResourceID() > 0) {
            header = LayoutInflater.from(mContext).inflate(setHeaderViewResourceID(), mRecyclerView, false);
            mRecyclerView.addHeaderView(header);
        }


        // The subclass supplies the adapter, and it is installed only after the headers have been
        // added.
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

        rl_empty = findViewById(R.id.empty_view);
        text_empty = (TextView) rl_empty.findViewById(R.id.text_empty);

    }

    protected void hideTopHeader(boolean hide) {
        this.ishideTopHeader = hide;
    }

    protected int setRefreshProgressStyle() {
        return 3;
    }

    protected int setLoadingMoreProgressStyle() {
        return 4;
    }

    /**
     * Example: starting from a refresh, two load-more gestures move mCurrentPageIndex 1 -> 2 -> 3,
     * and the next refresh sets it back to 1. ACTION_PRE_LOAD leaves the page index alone and
     * calls preLoadData instead. An unknown action still overwrites mCurrentAction.
     */
    protected void switchActionAndLoadData(int action) {
        mCurrentAction = action;
        switch (mCurrentAction) {
            case ACTION_REFRESH:
                mCurrentPageIndex = 1;
                loadData();
                break;
            case ACTION_LOAD_MORE:
                mCurrentPageIndex++;
                loadData();
                break;
            case ACTION_PRE_LOAD:
                preLoadData();
                break;
            default:
                break;
        }
    }

    /**
     * Stops only the indicator that matches mCurrentAction; after ACTION_PRE_LOAD neither one is
     * stopped.
     */
    protected void loadComplete() {
        if (mCurrentAction == ACTION_REFRESH) {
            mRecyclerView.refreshComplete();
        }
        if (mCurrentAction == ACTION_LOAD_MORE) {
            mRecyclerView.loadMoreComplete();
        }
    }

    /**
     * When NetworkUtil reports no connection, shows a toast and calls loadComplete so the pending
     * refresh or load-more spinner stops.
     */
    protected void loadData() {
        if (!NetworkUtil.isNetwork(mContext)) {
            ToastUtil.show(R.string.have_no_network);
            loadComplete();
            return;
        }
    }

    protected void preLoadData() {
    }

    /**
     * Only a failed refresh gets a retry: it is passed to retry() as a Runnable that reruns
     * loadData with the same page index. Failed load-more or pre-load calls are not handled here.
     */
    protected void loadError(Throwable e) {
        if (mCurrentAction == ACTION_REFRESH) {
            retry(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            });
        }

    }

    protected RecyclerView.LayoutManager setLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    protected int setLayoutResourceID() {
        return R.layout.activity_xrecycleview;
    }

    protected int setHeaderViewResourceID() {
        return -1;
    }

    /**
     * Clears the refresh state on the list directly, whatever mCurrentAction holds.
     */
    protected void stopRefresh() {
        mRecyclerView.setRefreshing(false);
    }


    protected void init() {
    }

    @Override
    public int getBaseView() {
        return R.layout.activity_actionbar_base;
    }
}
