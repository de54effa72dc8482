/*
 * Shows the user's collected courses as a paged list and opens a course screen when an item is
 * tapped. The base list class drives paging: `setUpData` makes the first request without a loading
 * overlay, and later refreshes and load-mores come through `loadData` with the overlay shown.
 * `initData` asks for page `mCurrentPageIndex` with ten items per page. A refresh replaces the
 * adapter contents, while a load-more appends them. On a tap, the course's public details are
 * fetched, and the `isBuy` flag in the reply picks which activity opens.
 */
package com.telmelin.fragment.mine;

import android.os.Bundle;
import android.view.View;

import com.telmelin.R;
import com.telmelin.activity.course.CourseProjectActivity;
import com.telmelin.activity.course.UnLearnCourseActivity;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.CollectCourseAdapter;
import com.telmelin.fragment.XRecyclerViewFragment;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.http.RxSubscriber;
import com.calrorio.model.CourseBean;
import com.calrorio.model.CoursePublicBean;
import com.calrorio.model.ResultBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;
import com.calrorio.widgets.LoadingManager;

import java.util.ArrayList;
import java.util.List;

public class CourseCollectFragment extends XRecyclerViewFragment {
    public static String TAG = "CourseCollectFragment";
    /**
     * Holds only the most recently received page, not the whole list; the rows on screen live in
     * the adapter.
     */
    private List<CourseBean> mlist = new ArrayList<>();
    /**
     * Id of the last tapped course; it feeds both the details request and its signature.
     */
    private String courseId;

    @Override

    protected BaseRecyclerAdapter setAdapter() {
        return new CollectCourseAdapter();
    }

    @Override
    protected void loadData() {
        // The base class step runs before the request, so the request reads the paging state the
        // base class leaves behind.
        super.loadData();
        initData(true);
    }

    @Override
    public void setUpData() {
        // The click listener is set after the request is issued; the request is asynchronous, so
        // the listener is in place before any rows can appear.
        initData(false);
        adapter.setOnItemClickListener(onItemClickListener);
    }

    BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, Object o) {
            // The cast assumes every adapter item is a `CourseBean`, which holds because
            // `initData` only ever hands the adapter `CourseBean` lists.
            courseId = ((CourseBean) o).getCourseId();
            appApi.getCoursePublic(courseId, PreferenceHelper.getUserInfo().getToken(), Util.getTime(), Util.getSignature(courseId, PreferenceHelper.getUserInfo().getToken(), Util.getTime()))
                    .compose(RxSchedulersHelper.<CoursePublicBean>applySchedulers())
                    .compose(RxResultHelper.<CoursePublicBean>handleResult())
                    .subscribe(new RxSubscriber<CoursePublicBean>(getContentView()) {
                        @Override
                        public void onNext(CoursePublicBean coursePublicBean) {
                            super.onNext(coursePublicBean);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("coursePublicBean", coursePublicBean);
                            // `isBuy` 0 opens `UnLearnCourseActivity` and 1 opens
                            // `CourseProjectActivity`; any other value opens nothing. Both get the
                            // whole bean under "coursePublicBean".
                            if (coursePublicBean.getIsBuy() == 0) {
                                UnLearnCourseActivity.actionStart(mContext, bundle);

                            } else if (coursePublicBean.getIsBuy() == 1) {
                                CourseProjectActivity.actionStart(mContext, bundle);

                            }
                        }
                    });
        }
    };


    private void initData(boolean isLoadingShow) {
        String time = Util.getTime();
        // A single `time` value is shared by the request and its signature, and the page index,
        // the page size "10" and the token are signed in the same order they are sent.
        appApi.getCourseCollectList(String.valueOf(mCurrentPageIndex), "10", PreferenceHelper.getUserInfo().getToken(), time,
                Util.getSignature(String.valueOf(mCurrentPageIndex), "10", PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxSchedulersHelper.<ResultBean<CourseBean>>applySchedulers())
                .compose(RxResultHelper.<ResultBean<CourseBean>>handleResult())
                .subscribe(new RxSubscriber<ResultBean<CourseBean>>(new LoadingManager(getContentView()), isLoadingShow) {
                    @Override
                    public void onNext(ResultBean<CourseBean> resultBean) {
                        super.onNext(resultBean);
                        mlist = resultBean.getList();
                        // 1: refresh from the top, otherwise a page was appended
                        if (mCurrentAction == ACTION_REFRESH) {
                            mRecyclerView.reset();
                            // The adapter is still replaced with the empty page, so rows left from
                            // an earlier load are cleared before the empty view shows.
                            if (mlist.size() == 0) {
                                adapter.replace(mlist);
                                empty_view.setVisibility(View.VISIBLE);
                                text_empty.setText(R.string.no_collect);
                            } else {
                                empty_view.setVisibility(View.GONE);
                                adapter.replace(mlist);
                            }
                        } else if (mlist.size() > 0) {
                            adapter.append(mlist);
                        } else {
                            mRecyclerView.noMoreLoading();
                        }
                        // Called on both success and error, so the list's loading state is always
                        // closed.
                        loadComplete();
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
}
