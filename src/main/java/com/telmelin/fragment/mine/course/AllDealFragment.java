/*
 * Lists the user's orders of one status, given by the type argument, in a paged recycler and runs
 * each row's actions. initData fetches the page in mCurrentPageIndex and replaces or appends rows
 * according to mCurrentAction; list mirrors the adapter so click positions index it. Row buttons
 * cancel or delete an order, open logistics or the course, or start payment. After cancel or
 * delete, a REFRESH_PAGE event is posted, and onReceiveMessage turns it into a first-page reload.
 * The courseId and orderId fields are set on each click and read later by goToCourseDetail and the
 * pay dialog.
 */
package com.telmelin.fragment.mine.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmelin.R;
import com.telmelin.activity.WebViewActivity;
import com.telmelin.activity.course.CourseProjectActivity;
import com.telmelin.activity.course.UnLearnCourseActivity;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.DealAdapter;
import com.telmelin.fragment.XRecyclerViewFragment;
import com.telmelin.wxapi.WXPayEntryActivity;
import com.calrorio.event.MessageEvent;
import com.calrorio.global.Constants;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.http.RxSubscriber;
import com.calrorio.model.CoursePublicBean;
import com.calrorio.model.DealBean;
import com.calrorio.model.NullBean;
import com.calrorio.model.ResultBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;
import com.calrorio.widgets.CoursepayDialog;
import com.calrorio.widgets.LoadingManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 全部订单
 */

public class AllDealFragment extends XRecyclerViewFragment {

    /**
     * Rows in adapter order; replaced on refresh and appended on load-more, so button and item
     * positions index the same order.
     */
    private List<DealBean> list = new ArrayList<>();
    private DealAdapter dealAdapter;
    /**
     * Order status filter from the arguments, sent with every list request and part of its
     * signature.
     */
    private String type;
    private String courseId;
    /**
     * Set from the last clicked row's button and overwritten by a PAY_SUCCESS event body; the
     * logistics URL and the pay intent read it.
     */
    private String orderId;
    /**
     * Payment method chosen in the pay dialog, forwarded to the payment activity.
     */
    private String payType;


    @Override
    protected BaseRecyclerAdapter setAdapter() {
        // Keeps a typed reference besides the base adapter field so the DealAdapter-specific
        // button listener can be set.
        dealAdapter = new DealAdapter();
        return dealAdapter;
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        type = getArguments().getString("type");
        // Only an empty type or "created" shows the order hint banner, whose close button hides
        // it.
        if (type.length() == 0 || type.equals("created") || type.equals("")) {
            rl_deal_hint.setVisibility(View.VISIBLE);
            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rl_deal_hint.setVisibility(View.GONE);
                }
            });
        } else {
            rl_deal_hint.setVisibility(View.GONE);
        }

        // Item taps open the course; button taps go to the DealAdapter listener below.
        adapter.setOnItemClickListener(onItemClickListener);

        dealAdapter.setButonClick(new DealAdapter.OnclickButonListener() {
            @Override
            public void Onclick(int position, String action) {
                // Both ids are taken from the clicked row before branching, and COURSE_ID is
                // posted for every action, not just begin.
                courseId = list.get(position).getCourseId();
                EventBus.getDefault().post(new MessageEvent<>(courseId, MessageEvent.COURSE_ID));
                orderId = list.get(position).getOrderId();
                if (action.equals("cancel")) {//取消订单
                    String time = Util.getTime();
                    // Cancel signs order id, token and time; the rows are not changed here but
                    // reloaded when the REFRESH_PAGE event comes back.
                    appApi.cancelDeal(list.get(position).getOrderId(), PreferenceHelper.getUserInfo().getToken(), time,
                            Util.getSignature(list.get(position).getOrderId(), PreferenceHelper.getUserInfo().getToken(), time))
                            .compose(RxSchedulersHelper.<NullBean>applySchedulers())
                            .compose(RxResultHelper.<NullBean>handleResult())
                            .subscribe(new RxSubscriber<NullBean>(getContentView()) {
                                @Override
                                public void onNext(NullBean bean) {
                                    super.onNext(bean);
                                    // Posting the refresh event makes onReceiveMessage reload the
                                    // list. Any other subscriber to REFRESH_PAGE receives it too.
                                    EventBus.getDefault().post(new MessageEvent<>("refresh", MessageEvent.REFRESH_PAGE));
                                }
                            });

                } else if (action.equals("delete")) {// 删除订单
                    // Delete follows the same sign-then-refresh path as cancel.
                    String time = Util.getTime();
                    appApi.deleteDeal(list.get(position).getOrderId(), PreferenceHelper.getUserInfo().getToken(), time,
                            Util.getSignature(list.get(position).getOrderId(), PreferenceHelper.getUserInfo().getToken(), time))
                            .compose(RxSchedulersHelper.<NullBean>applySchedulers())
                            .compose(RxResultHelper.<NullBean>handleResult())
                            .subscribe(new RxSubscriber<NullBean>(getContentView()) {
                                @Override
                                public void onNext(NullBean bean) {
                                    super.onNext(bean);
                                    EventBus.getDefault().post(new MessageEvent<>("refresh", MessageEvent.REFRESH_PAGE));
                                }
                            });

                } else if (action.equals("traffic")) {//查看物流
                    // The logistics page URL carries the order id as a query parameter; e.g. an
                    // order id of 42 ends the URL with ?orderId=42.
                    String trafficUrl = Constants.H5_COMMON + "app-h5/order-logistics?orderId=" + orderId;
                    Bundle bundle = new Bundle();
                    bundle.putInt("title", R.string.traffic);
                    bundle.putString("url", trafficUrl);
                    WebViewActivity.actionStart(mContext, bundle);

                } else if (action.equals("begin")) {//开始学习
                    // Relies on courseId having just been set from this row.
                    goToCourseDetail();

                } else if (action.equals("pay")) {//立即支付
                    new CoursepayDialog(getActivity(), new CoursepayDialog.PayMethodListener() {
                        @Override
                        public void payMethod(String str) {
                            // payMethod reads the orderId field when the user picks a method, so
                            // it sends whichever order was set most recently.
                            payType = str;
                            Intent intent2 = new Intent(getActivity(), WXPayEntryActivity.class);
                            intent2.putExtra("payType", payType);
                            intent2.putExtra("order_id", orderId);
                            startActivity(intent2);
                        }
                    }).show();
                }

            }
        });

    }

    BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, Object item) {
            // A row tap only needs the course, so orderId keeps its previous value.
            courseId = list.get(position).getCourseId();
            EventBus.getDefault().post(new MessageEvent<>(courseId, MessageEvent.COURSE_ID));
            goToCourseDetail();

        }
    };

    private void goToCourseDetail() {
        // Fetches the course's public info and routes by purchase state: isBuy 0 opens the
        // not-yet-bought course page, 1 opens the course project page, and any other value opens
        // nothing.
        appApi.getCoursePublic(courseId, PreferenceHelper.getUserInfo().getToken(), Util.getTime()
                , Util.getSignature(courseId, PreferenceHelper.getUserInfo().getToken(), Util.getTime()))
                .compose(RxSchedulersHelper.<CoursePublicBean>applySchedulers())
                .compose(RxResultHelper.<CoursePublicBean>handleResult())
                .subscribe(new RxSubscriber<CoursePublicBean>(getContentView()) {
                    @Override
                    public void onNext(CoursePublicBean bean) {
                        super.onNext(bean);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("coursePublicBean", bean);
                        if (bean.getIsBuy() == 0) {
                            UnLearnCourseActivity.actionStart(mContext, bundle);
                        } else if (bean.getIsBuy() == 1) {
                            CourseProjectActivity.actionStart(mContext, bundle);
                        }

                    }
                });

    }


    @Override
    protected void loadData() {
        super.loadData();
        initData(true);

    }


    private void initData(final boolean isShowLoading) {
        String time = Util.getTime();
        // Only type and page index identify the page; no page size is sent. The signature covers
        // type, page index, token and the same time value.
        appApi.getDealList(type, String.valueOf(mCurrentPageIndex),
                PreferenceHelper.getUserInfo().getToken(), time,
                Util.getSignature(type, String.valueOf(mCurrentPageIndex), PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxSchedulersHelper.<ResultBean<DealBean>>applySchedulers())
                .compose(RxResultHelper.<ResultBean<DealBean>>handleResult())
                .subscribe(new RxSubscriber<ResultBean<DealBean>>(new LoadingManager(getContentView()), isShowLoading) {
                    @Override
                    public void onNext(ResultBean<DealBean> bean) {
                        super.onNext(bean);

                        // A non-empty page replaces the rows on refresh and appends on load-more.
                        // An empty refresh clears the rows and shows the empty view. An empty
                        // load-more stops further loading.
                        if (bean.getList().size() > 0) {
                            // 1 = refresh
                            if (mCurrentAction == ACTION_REFRESH) {
                                mRecyclerView.reset();
                                list = bean.getList();
                                adapter.replace(list);
                                empty_view.setVisibility(View.GONE);
                            } else {
                                list.addAll(bean.getList());
                                adapter.append(bean.getList());
                            }
                        } else {
                            // An empty refresh still replaces list, so stale rows and click
                            // positions are cleared.
                            if (mCurrentAction == ACTION_REFRESH) {
                                list = bean.getList();
                                adapter.replace(list);
                                empty_view.setVisibility(View.VISIBLE);
                            } else {
                                // E.g. a load-more for page 4 that returns no rows calls
                                // noMoreLoading and keeps the rows already shown.
                                mRecyclerView.noMoreLoading();
                                empty_view.setVisibility(View.GONE);
                            }
                        }
                        AllDealFragment.this.loadComplete();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // The failed page is asked for again by the next load-more.
                        if (mCurrentAction == ACTION_LOAD_MORE) mCurrentPageIndex--;
                        AllDealFragment.this.loadComplete();
                    }
                });
    }

    @Override
    public void setUpData() {
        // First load after view setup, without the loading indicator; loadData later reloads with
        // it.
        initData(false);

    }

    @Override
    public void onReceiveMessage(MessageEvent event) {
        super.onReceiveMessage(event);
        // REFRESH_PAGE bodies are cast to String, so every REFRESH_PAGE sender must post a String. The reload runs
        // from the first page, without the loading indicator.
        if (event.getType() == MessageEvent.REFRESH_PAGE && ((String) event.getMessageBody()).equals("refresh")) {
            // Sets the action and page directly, so onNext takes the refresh branch and replaces
            // all rows.
            mCurrentAction = ACTION_REFRESH;
            mCurrentPageIndex = 1;
            initData(false);
        }
        // Payment success re-posts the refresh event instead of reloading directly, so every REFRESH_PAGE
        // subscriber reloads, including this one.
        if (event.getType() == MessageEvent.PAY_SUCCESS) {
            // The payment event body is taken as the paid order's id and must be a String.
            orderId = (String) event.getMessageBody();
            EventBus.getDefault().post(new MessageEvent<>("refresh", MessageEvent.REFRESH_PAGE));
        }
    }


}
