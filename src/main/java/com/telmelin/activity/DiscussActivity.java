/*
 * Lists the signed-in user's own discussions page by page. setUpData loads the first page with the
 * loading indicator shown, and loadData fetches further pages without it; both go through initData
 * with the current page index, page size and the user token. A refresh either replaces the list or
 * shows the empty text, and a load-more either appends the page or marks that no more remain.
 * Tapping a row opens the detail screen for that discussion's source id.
 */
package com.telmelin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmelin.R;
import com.telmelin.activity.home.InforDetailActivity;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.DiscussAdapter;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.DiscussBean;
import com.calrorio.model.ResultBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class DiscussActivity extends XRecycleViewActivity {
    private List<DiscussBean> list = new ArrayList<>();

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, DiscussActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void setUpData() {
        // true lets the subscriber's default onStart run, so only the first load shows it;
        // load-more passes false.
        initData(true);
    }

    @Override
    protected void init() {
        super.init();
        hideTopHeader(true);
    }

    @Override
    protected void setUpView() {
        initToolBar();
        setTitle(R.string.my_discuss);
        adapter.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected BaseRecyclerAdapter setAdapter() {
        return new DiscussAdapter();
    }

    @Override
    protected void loadData() {
        super.loadData();
        initData(false);
    }

    private void initData(final boolean isVisble) {
        String time = Util.getTime();
        // The page index and size go out as strings, and the signature covers the same four values
        // in the same order, so the timestamp must be shared.
        appApi.getMyDiscuss(String.valueOf(mCurrentPageIndex), String.valueOf(mPageSize), PreferenceHelper.getUserInfo().getToken(),
                time, Util.getSignature(String.valueOf(mCurrentPageIndex), String.valueOf(mPageSize), PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxSchedulersHelper.<ResultBean<DiscussBean>>applySchedulers())
                .compose(RxResultHelper.<ResultBean<DiscussBean>>handleResult())
                .subscribe(new AppSubscriber<ResultBean<DiscussBean>>(DiscussActivity.this) {
                    @Override
                    public void onStart() {
                        // Skipping super.onStart keeps load-more requests from running the
                        // subscriber's default start handling.
                        if (isVisble) {
                            super.onStart();
                        }
                    }

                    @Override
                    public void call(ResultBean<DiscussBean> discussBeanResultBean) {
                        if (mCurrentAction == ACTION_REFRESH) {
                            // On refresh the recycler view's load-more state is reset before the
                            // new first page is shown.
                            mRecyclerView.reset();
                            if (discussBeanResultBean.getList().size() > 0) {
                                list = discussBeanResultBean.getList();
                                adapter.replace(list);
                            } else {
                                // An empty first page shows the no-discussions message instead of
                                // rows.
                                text_empty.setText(R.string.no_discuss);
                                rl_empty.setVisibility(View.VISIBLE);
                            }
                        } else if (mCurrentAction == ACTION_LOAD_MORE) {
                            if (discussBeanResultBean.getList().size() > 0) {
                                // The page is added to both the local list and the adapter, so
                                // click positions keep matching rows.
                                list.addAll(discussBeanResultBean.getList());
                                adapter.append(discussBeanResultBean.getList());
                            } else {
                                // An empty extra page ends further load-more requests.
                                mRecyclerView.noMoreLoading();
                            }
                        }
                        // loadComplete runs after each success and also in onError, so the loading
                        // state always ends.
                        loadComplete();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // The failed page is asked for again by the next load-more.
                        if (mCurrentAction == ACTION_LOAD_MORE) mCurrentPageIndex--;
                        loadComplete();
                    }

                });

    }

    /**
     * 条目点击监听
     */
    BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position, Object item) {
            Bundle bundle = new Bundle();
            // The id passed on is that of the discussion's source item, read from the row at the
            // clicked position.
            bundle.putString("id", list.get(position).getSource().getId());
            InforDetailActivity.actionStart(mContext, bundle);
        }
    };
}
