/*
 * Shows a paged, refreshable list of the users who follow a given user id, using the page index,
 * page size and current-action fields of XRecyclerViewFragment. setUpData starts the first load
 * and wires row clicks. loadData sends a request signed with the current time and the login token,
 * then either replaces the adapter's rows on refresh or appends them on load more, and calls
 * loadComplete in both the success and the error path. Every refresh after the first also posts a
 * REFRESH_FANS_CIRCLE event. The target user id can change through a RESET_USERID event or a row
 * click, and later loads use the new id.
 */
package com.telmelin.fragment.fans;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.telmelin.activity.MySelfActivity;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.fragment.XRecyclerViewFragment;
import com.telmelin.fragment.fans.bean.FollowBean;
import com.calrorio.event.MessageEvent;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.http.RxSubscriber;
import com.calrorio.model.UserMessage;
import com.calrorio.utils.Util;
import com.calrorio.widgets.LoadingManager;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("ValidFragment")
public class FansFragment extends XRecyclerViewFragment {

    private FollowBean followData;             //数据
    private String userId;
    /**
     * True until the first successful refresh, so the initial load does not post the refresh
     * event.
     */
    private boolean isFirst = true;
    private boolean isshowload;
    private Bundle bundle = new Bundle();
    private UserMessage userMessage;

    public FansFragment(String userId) {
        this.userId = userId;
    }

    @Override
    protected BaseRecyclerAdapter setAdapter() {
        return new FansAdapter();
    }

    @Override
    public void setUpData() {
        loadData();
        // Set only after the first loadData call, so the first request runs with showLoading false
        // (the field default) and every later load shows the loading view.
        isshowload = true;
        adapter.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void loadData() {
        super.loadData();
        String time = Util.getTime();
        // The signature covers the same user id, page, size, token and timestamp strings that go
        // into the request, so both use the one time value read above.
        appApi.getFans(userId, String.valueOf(mCurrentPageIndex), String.valueOf(mPageSize), userInfo.getToken(), time,
                Util.getSignature(userId, String.valueOf(mCurrentPageIndex), String.valueOf(mPageSize), userInfo.getToken(), time))
                .compose(RxResultHelper.<FollowBean>handleResult())
                .compose(RxSchedulersHelper.<FollowBean>applySchedulers())
                .subscribe(new RxSubscriber<FollowBean>(new LoadingManager(getContentView()), isshowload) {
                    @Override
                    public void onNext(FollowBean bean) {
                        super.onNext(bean);
                        followData = bean;
                        if (mCurrentAction == ACTION_REFRESH) {
                            adapter.replace(followData.getList());
                            if (!isFirst) {
                                EventBus.getDefault().post(new MessageEvent<Object>("refresh", MessageEvent.REFRESH_FANS_CIRCLE));
                            }

                            isFirst = false;
                        } else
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

    @Override
    public void onReceiveMessage(MessageEvent messageEvent) {
        super.onReceiveMessage(messageEvent);
        switch (messageEvent.getType()) {
            case MessageEvent.RESET_USERID:

                String ext = (String) messageEvent.getMessageBody();
                // A null or empty body leaves the current id unchanged; the new id is not fetched
                // here but is used by the next loadData.
                if (ext != null && ext.length() > 0) {
                    userId = ext;
                }
                break;
        }

    }

    /**
     * Besides opening the profile screen, each click overwrites userId, so later loads of this
     * fragment ask for the clicked user's fans; the shared bundle's "userid" entry is replaced on
     * every click.
     */
    BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, Object data) {
            userMessage = (UserMessage) data;
            userId = userMessage.getUserId();
            bundle.putString("userid", userId);
            MySelfActivity.actionStart(mContext, bundle);
        }
    };

}
