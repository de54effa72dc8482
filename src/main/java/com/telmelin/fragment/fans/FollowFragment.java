/*
 * Shows a paged list of the users that a given user id follows, reusing FansAdapter for the rows
 * and the same paging fields of XRecyclerViewFragment. loadData sends the id, page index, page
 * size and timestamp with a signature over them, and no login token, unlike the fans list. It then
 * replaces the rows on refresh or appends them on load more, and calls loadComplete on both
 * success and error. Clicking a row opens that user's profile screen.
 */
package com.telmelin.fragment.fans;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.telmelin.activity.MySelfActivity;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.fragment.XRecyclerViewFragment;
import com.telmelin.fragment.fans.bean.FollowBean;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.http.RxSubscriber;
import com.calrorio.model.UserMessage;
import com.calrorio.utils.Util;
import com.calrorio.widgets.LoadingManager;

@SuppressLint("ValidFragment")
public class FollowFragment extends XRecyclerViewFragment {

    private FollowBean followData;             //数据
    private String userId;
    private boolean isshowload;
    private Bundle bundle = new Bundle();
    private UserMessage userMessage;

    public FollowFragment(String userId) {
        this.userId = userId;
    }

    @Override
    protected BaseRecyclerAdapter setAdapter() {
        return new FansAdapter();
    }

    @Override
    public void setUpData() {
        loadData();
        // Set after the first loadData call, so only the later loads show the loading view.
        isshowload = true;
        adapter.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void loadData() {
        super.loadData();
        String time = Util.getTime();
        appApi.getFollowing(userId, String.valueOf(mCurrentPageIndex), String.valueOf(mPageSize), time,
                Util.getSignature(userId, String.valueOf(mCurrentPageIndex), String.valueOf(mPageSize), time))
                .compose(RxResultHelper.<FollowBean>handleResult())
                .compose(RxSchedulersHelper.<FollowBean>applySchedulers())
                .subscribe(new RxSubscriber<FollowBean>(new LoadingManager(getContentView()), isshowload) {
                    @Override
                    public void onNext(FollowBean bean) {
                        super.onNext(bean);
                        followData = bean;

                        if (mCurrentAction == ACTION_REFRESH)
                            adapter.replace(followData.getList());
                        else
                            adapter.append(followData.getList());
                        loadComplete();

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // The failed page is asked for again by the next load-more.
                        if (mCurrentAction == ACTION_LOAD_MORE) mCurrentPageIndex--;
                        loadComplete();
                    }
                });
    }


    /**
     * Unlike the fans list, a click leaves userId untouched; only the reused bundle's "userid"
     * entry changes, so this list keeps loading the same user's follows.
     */
    BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, Object data) {
            userMessage = (UserMessage) data;
            bundle.putString("userid", userMessage.getUserId());
            MySelfActivity.actionStart(mContext, bundle);
        }
    };

}
