/*
 * Lists the user's collected articles in a pull-to-refresh, load-more recycler and opens an
 * article's detail screen when a row is tapped. setUpData loads the first page without the loading
 * indicator, while loadData reloads through initData with it. initData requests the page given by
 * mCurrentPageIndex and mPageSize. Its onNext then either replaces the rows on refresh or appends
 * them on load-more, keeping the list field in step with the adapter. Both the success and the
 * error path end in loadComplete.
 */
package com.telmelin.fragment.mine;

import android.os.Bundle;
import android.view.View;

import com.telmelin.R;
import com.telmelin.activity.home.InforDetailActivity;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.InformationCollectAdapter;
import com.telmelin.fragment.XRecyclerViewFragment;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.http.RxSubscriber;
import com.calrorio.model.InformationBean;
import com.calrorio.model.ResultBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;
import com.calrorio.widgets.LoadingManager;

import java.util.ArrayList;
import java.util.List;

public class NewsCollectFragment extends XRecyclerViewFragment {

    /**
     * Holds the rows shown by the adapter, in the same order, so a click position can index it;
     * refresh swaps in the response list and load-more appends to it.
     */
    private List<InformationBean> list = new ArrayList<>();

    @Override
    protected BaseRecyclerAdapter setAdapter() {
        return new InformationCollectAdapter();
    }

    @Override
    public void setUpData() {
        initData(false);
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                Bundle bundle = new Bundle();
                // Looks up the article by adapter position, which works only while list matches
                // the adapter's rows.
                bundle.putString("id", list.get(position).getArticleId());
                InforDetailActivity.actionStart(mContext, bundle);
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        initData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page each time the fragment returns to the foreground, with the
        // loading indicator.
        switchActionAndLoadData(ACTION_REFRESH);
    }

    private void initData(final boolean isShowLoading) {
        String time = Util.getTime();
        // The same time value goes into both the request and the signature, which also covers page
        // index, page size and token, so the two stay consistent.
        appApi.getInformaitionCollectList(String.valueOf(mCurrentPageIndex), String.valueOf(mPageSize),
                PreferenceHelper.getUserInfo().getToken(), time, Util.getSignature(String.valueOf(mCurrentPageIndex), String.valueOf(mPageSize),
                        PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxSchedulersHelper.<ResultBean<InformationBean>>applySchedulers())
                .compose(RxResultHelper.<ResultBean<InformationBean>>handleResult())
                .subscribe(new RxSubscriber<ResultBean<InformationBean>>(new LoadingManager(getContentView()), isShowLoading) {
                    @Override
                    public void onNext(ResultBean<InformationBean> bean) {
                        super.onNext(bean);
                        // 1 = refresh
                        if (mCurrentAction == ACTION_REFRESH) {
                            // On refresh the response list becomes list itself, and an empty
                            // result shows the empty view with the no-collect text.
                            list = bean.getList();
                            mRecyclerView.reset();
                            adapter.replace(list);
                            if (list.size() == 0) {
                                empty_view.setVisibility(View.VISIBLE);
                                text_empty.setText(R.string.no_collect);
                            } else {
                                empty_view.setVisibility(View.GONE);
                            }
                        } else {
                            // On load-more, an empty page marks the end, so the recycler stops
                            // asking for more; e.g. page 3 returning 0 items calls noMoreLoading.
                            if (bean.getList().size() > 0) {
                                list.addAll(bean.getList());
                                adapter.append(bean.getList());
                            } else {
                                mRecyclerView.noMoreLoading();
                            }

                        }
                        NewsCollectFragment.this.loadComplete();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // The failed page is asked for again by the next load-more.
                        if (mCurrentAction == ACTION_LOAD_MORE) mCurrentPageIndex--;
                        NewsCollectFragment.this.loadComplete();
                    }
                });
    }
}
