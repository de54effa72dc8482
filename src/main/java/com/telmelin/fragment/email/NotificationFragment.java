package com.telmelin.fragment.email;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.activity.FansAndAttentionActivity;
import com.telmelin.activity.course.AnswerDetailActivity;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.fragment.XRecyclerViewFragment;
import com.calrorio.event.MessageEvent;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.http.RxSubscriber;
import com.calrorio.model.NotificationAdapter;
import com.calrorio.model.NotificationBean;
import com.calrorio.model.NullBean;
import com.calrorio.model.ResultBean;
import com.calrorio.model.UnReadBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;
import com.calrorio.widgets.LoadingManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists notifications page by page. The starting unread total comes from the constructor's
 * UnReadBean, which must be non-null.
 */
@SuppressLint("ValidFragment")
public class NotificationFragment extends XRecyclerViewFragment {
    private UnReadBean unReadBean;
    private int unread_num;
    private List<NotificationBean> list = new ArrayList<>();
    private TextView text_all_read;

    public NotificationFragment(UnReadBean unReadBean) {
        this.unReadBean = unReadBean;
    }

    @Override
    protected BaseRecyclerAdapter setAdapter() {
        return new NotificationAdapter();
    }

    @Override
    public void setUpData() {
        initData(false);
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        unread_num = unReadBean.getNotification();
        // The all-read button belongs to the hosting activity's layout, so that view must exist
        // when setUpView runs.
        text_all_read = (TextView) getActivity().findViewById(R.id.text_all);
        text_all_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks every loaded row read locally, tells the server with an empty id, and
                // posts the read event without checking the count.
                for (NotificationBean notificationBean : list) {
                    notificationBean.setIsRead(1);
                }
                adapter.notifyDataSetChanged();
                setNotifyIsRead("");
                EventBus.getDefault().post(new MessageEvent<>(MessageEvent.NOTIFY_HAS_READ));
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object o) {
                NotificationBean notificationBean = list.get(position);
                Bundle bundle = new Bundle();
                // Only an unread row counts down, and by exactly one, so repeat taps leave the
                // total unchanged. For example, 3 unread becomes 2, and the event is posted only
                // when the total reaches 0.
                if (notificationBean.getIsRead() == 0) {
                    notificationBean.setIsRead(1);
                    adapter.notifyDataSetChanged();
                    setNotifyIsRead(notificationBean.getNotificationId());
                    unread_num = unread_num - 1;
                    if (unread_num == 0) {
                        EventBus.getDefault().post(new MessageEvent<>(MessageEvent.NOTIFY_HAS_READ));
                    }
                }
                // Follower notifications open the current user's fans list at tab position 0.
                // Question notifications open the answer page by typeId. Other types are only
                // marked read.
                if (notificationBean.getType().equals("follower")) {
                    bundle.putString("userid", PreferenceHelper.getUserId());
                    bundle.putInt("position", 0);
                    FansAndAttentionActivity.actionStart(mContext, bundle);
                } else if (notificationBean.getType().equals("question")) {
                    bundle.putString("question_id", notificationBean.getTypeId());
                    AnswerDetailActivity.actionStart(mContext, bundle);
                }

            }
        });

    }

    /**
     * Receives either one notification's id or, from the all-read button, an empty string. The
     * signature covers the same id, token and time.
     */
    private void setNotifyIsRead(String notification_id) {
        String time = Util.getTime();
        appApi.setNotifyIsRead(notification_id, PreferenceHelper.getUserInfo().getToken(), time, Util.getSignature(notification_id, PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.handleResult())
                .subscribe(new RxSubscriber<NullBean>(new LoadingManager(getContentView()), true) {
                    @Override
                    public void onNext(NullBean nullBean) {
                        super.onNext(nullBean);
                    }
                });
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Only action 1 refetches the unread total and posts the refresh event. Other actions just
        // load the next page.
        if (mCurrentAction == ACTION_REFRESH) {
            String time = Util.getTime();
            appApi.getUnRead(PreferenceHelper.getUserInfo().getToken(), time, Util.getSignature(PreferenceHelper.getUserInfo().getToken(), time))
                    .compose(RxResultHelper.handleResult())
                    .compose(RxSchedulersHelper.applySchedulers())
                    .subscribe(new RxSubscriber<UnReadBean>(new LoadingManager(getContentView()), true) {
                        @Override
                        public void onNext(UnReadBean unReadBean) {
                            super.onNext(unReadBean);
                            unread_num = unReadBean.getNotification();
                        }
                    });
            EventBus.getDefault().post(new MessageEvent<>(MessageEvent.REFRESH_READ_CIRCLR));
        }

        initData(true);
    }

    private void initData(boolean isShow) {
        // Page indexes are sent as strings and signed in the same order as they are sent.
        String time = Util.getTime();
        appApi.getNotificationList(String.valueOf(mCurrentPageIndex), String.valueOf(mPageSize), PreferenceHelper.getUserInfo().getToken(), time, Util.getSignature(String.valueOf(mCurrentPageIndex), String.valueOf(mPageSize), PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.handleResult())
                .subscribe(new RxSubscriber<ResultBean<NotificationBean>>(new LoadingManager(getContentView()), isShow) {
                    @Override
                    public void onNext(ResultBean<NotificationBean> resultBean) {
                        super.onNext(resultBean);
                        // Action 1 resets the list view and replaces the rows. Other actions
                        // append a non-empty page, or mark that no more pages exist when the page
                        // is empty. loadComplete runs in every case.
                        if (mCurrentAction == ACTION_REFRESH) {
                            mRecyclerView.reset();
                            list = resultBean.getList();
                            adapter.replace(list);
                        } else {
                            if (resultBean.getList().size() > 0) {
                                list.addAll(resultBean.getList());
                                adapter.append(resultBean.getList());
                            } else {
                                mRecyclerView.noMoreLoading();
                            }
                        }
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


}
