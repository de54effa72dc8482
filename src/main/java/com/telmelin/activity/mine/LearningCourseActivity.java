/*
 * Shows a paged list of courses the user is learning. It keeps its own list of rows, in the same
 * order as the adapter, so a tapped position can be mapped to a course id. A tap fetches that
 * course's public data and always opens CourseProjectActivity. Here the first request passes load
 * as false and later pages pass true, which hides the loading view once the request starts.
 */
package com.telmelin.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmelin.R;
import com.telmelin.activity.XRecycleViewActivity;
import com.telmelin.activity.course.CourseProjectActivity;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.LearningAdapter;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.CourseBean;
import com.calrorio.model.CoursePublicBean;
import com.calrorio.model.ResultBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc: 正在学习
 */

public class LearningCourseActivity extends XRecycleViewActivity {

    /**
     * This gathers every page received so far, in adapter order, because row taps look up course
     * ids by position.
     */
    private List<CourseBean> list = new ArrayList<>();

    public static void actionStart(Context context) {
        Intent starter = new Intent(context, LearningCourseActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void setUpData() {
        // Passing false leaves the loading view as the base onStart sets it for the first request.
        initData(false);
    }

    @Override
    protected void loadData() {
        super.loadData();
        initData(true);
    }


    private void initData(boolean load) {
        // mPageSize is sent alongside the page index, and both go into the signature in the same
        // order.
        String time = Util.getTime();
        appApi.getLearningCourse(String.valueOf(mCurrentPageIndex), String.valueOf(mPageSize), PreferenceHelper.getUserInfo().getToken(), time, Util.getSignature(String.valueOf(mCurrentPageIndex), String.valueOf(mPageSize), PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.handleResult())
                .subscribe(new AppSubscriber<ResultBean<CourseBean>>(this) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (load) {
                            // For later pages the loading view is hidden right after the base
                            // onStart runs.
                            hideLoadingView();
                        }
                    }

                    @Override
                    public void call(ResultBean<CourseBean> textBeanResultBean) {
                        // 1: reset, 2: load more
                        if (mCurrentAction == ACTION_REFRESH) {
                            mRecyclerView.reset();
                            // On refresh the list is replaced with the first page, so positions
                            // start again at 0, in step with the adapter.
                            list = textBeanResultBean.getList();
                            adapter.replace(textBeanResultBean.getList());
                        } else if (mCurrentAction == ACTION_LOAD_MORE) {
                            if (textBeanResultBean.getList().size() > 0) {
                                // Appending to both the list and the adapter keeps each position
                                // pointing at the same course.
                                list.addAll(textBeanResultBean.getList());
                                adapter.append(textBeanResultBean.getList());
                            } else {
                                // An empty page on load-more tells the list that there is nothing
                                // more to load.
                                mRecyclerView.noMoreLoading();
                            }
                        }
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


    @Override
    protected void init() {
        super.init();
        hideTopHeader(true);

    }


    @Override
    protected BaseRecyclerAdapter setAdapter() {
        return new LearningAdapter();
    }


    @Override
    protected void setUpView() {
        initToolBar();
        setTitle(R.string.learning_course);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                // The position indexes the gathered list, so that list must mirror the adapter's
                // rows.
                String courseId = list.get(position).getCourseId();
                appApi.getCoursePublic(courseId, PreferenceHelper.getUserInfo().getToken(), Util.getTime(), Util.getSignature(courseId, PreferenceHelper.getUserInfo().getToken(), Util.getTime()))
                        .compose(RxSchedulersHelper.applySchedulers())
                        .compose(RxResultHelper.handleResult())
                        .subscribe(new AppSubscriber<CoursePublicBean>(LearningCourseActivity.this) {
                            @Override
                            public void call(CoursePublicBean coursePublicBean) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("coursePublicBean", coursePublicBean);
                                // This opens the project screen without checking isBuy, unlike the
                                // purchase path in DealActivity.
                                CourseProjectActivity.actionStart(mContext, bundle);
                            }
                        });
            }
        });
    }


}
