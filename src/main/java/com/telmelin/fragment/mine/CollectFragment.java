/*
 * Shows the user's collected questions in a paged, pull-to-refresh list built on
 * XRecyclerViewFragment. setUpData turns on refresh and load-more, fetches quietly without the
 * loading overlay, and wires up item clicks. The base class drives paging through
 * mCurrentPageIndex, mPageSize and mCurrentAction. initData's onNext replaces the list on refresh
 * and appends to it on load-more. Tapping an item opens AnalysisActivity with this fragment's TAG
 * and the position. A COLLECT_QUESTION event whose body is 0 reloads the list.
 */
package com.telmelin.fragment.mine;

import android.os.Bundle;
import android.view.View;

import com.telmelin.activity.question.AnalysisActivity;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.CollectListAdapter;
import com.telmelin.fragment.XRecyclerViewFragment;
import com.calrorio.event.MessageEvent;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.http.RxSubscriber;
import com.calrorio.model.QuestionBean;
import com.calrorio.model.ResultBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;
import com.calrorio.widgets.LoadingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏页面
 */

public class CollectFragment extends XRecyclerViewFragment {
    public static String TAG = "CollectFragment";
    /**
     * Holds the latest response's list. onCompleted reads it to decide on the empty view, so each
     * response overwrites it before that check runs.
     */
    private List<QuestionBean> listData = new ArrayList<>();

    @Override
    protected BaseRecyclerAdapter setAdapter() {
        return new CollectListAdapter();
    }

    @Override
    public void setUpData() {
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        initData(false);
        adapter.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Reloads with the loading overlay shown. Paging uses the inherited mCurrentPageIndex and
     * mPageSize.
     */
    @Override
    protected void loadData() {
        super.loadData();
        initData(true);
    }

    /**
     * The clicked object is ignored and only the position is passed on.
     */
    BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, Object o) {
            setData(position);
        }
    };

    private void setData(int position) {
        Bundle bundle=new Bundle();
        // Only the source tag and the index are sent. The QuestionBean itself is not put into the
        // bundle.
        bundle.putString("from",TAG);
        bundle.putInt("position",position);
        AnalysisActivity.actionStart(mContext, bundle);
    }

    private void initData(boolean showLoading) {
        // The signature takes token, current page, page size and time in the same order as the
        // request arguments.
        String time = Util.getTime();
        appApi.getCollectList(PreferenceHelper.getUserInfo().getToken(), String.valueOf(mCurrentPageIndex), String.valueOf(mPageSize), time,
                Util.getSignature(PreferenceHelper.getUserInfo().getToken(), String.valueOf(mCurrentPageIndex), String.valueOf(mPageSize), time))
                .compose(RxResultHelper.handleResult())
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(new RxSubscriber<ResultBean<QuestionBean>>(new LoadingManager(getContentView()), showLoading) {
                    @Override
                    public void onNext(ResultBean<QuestionBean> bean) {
                        super.onNext(bean);
                        listData = bean.getList();
                        // On refresh, the list view is reset and the adapter contents replaced; an
                        // empty result shows "暂无收藏". On load-more, a non-empty page is appended
                        // and an empty page calls noMoreLoading. For example, if page 3 returns 0
                        // items, nothing is added and loading more stops.
                        if (mCurrentAction == ACTION_REFRESH) {
                            mRecyclerView.reset();
                            if (listData.size() == 0) {
                                adapter.replace(listData);
                                empty_view.setVisibility(View.VISIBLE);
                                text_empty.setText("暂无收藏");
                            } else {
                                empty_view.setVisibility(View.GONE);
                                adapter.replace(listData);
                            }
                        } else {
                            if (listData.size() > 0) {
                                adapter.append(listData);
                            } else {
                                mRecyclerView.noMoreLoading();
                            }
                        }
                        // Runs after both branches of a successful response. onError also calls
                        // it, so the base-class completion step runs whether the page succeeded or
                        // failed.
                        loadComplete();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Repeats the empty-view decision using listData from the last onNext. A
                        // load-more that returns nothing hides the empty view, because the action
                        // is not a refresh.
                        if (listData.size() == 0 && mCurrentAction == ACTION_REFRESH) {
                            empty_view.setVisibility(View.VISIBLE);
                            text_empty.setText("暂无收藏");
                        } else {
                            empty_view.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The failed page is asked for again by the next load-more.
                        if (mCurrentAction == ACTION_LOAD_MORE) mCurrentPageIndex--;
                        loadComplete();
                    }
                });
    }

    @Override
    public void onReceiveMessage(MessageEvent event) {
        super.onReceiveMessage(event);
        // COLLECT_QUESTION with body 0 reloads quietly. The body is cast to int, so it must be an Integer; a
        // null body throws on unboxing.
        if (event.getType() == MessageEvent.COLLECT_QUESTION) {
            // Only a body of 0 triggers a reload; any other integer is ignored.
            int data = (int) event.getMessageBody();
            if (data == 0) {
                initData(false);
            }
        }
    }
}
