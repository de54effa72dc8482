/*
 * Shows one user's courses as a paged list and opens a course when a row is tapped. setUpView
 * reads the user id from the arguments and wires the list, swipe-to-refresh and row clicks;
 * setUpData then asks for the first page. Each request sends the current page index and page size,
 * and mCurrentAction decides whether the reply replaces the rows or is appended to them. Both
 * refresh paths set mCurrentAction and mCurrentPageIndex before loading, and loadComplete stops
 * the spinner that matches the action. A tapped row fetches that course's public info, whose isBuy
 * value chooses between two screens.
 */
package com.telmelin.fragment.mine.course;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.activity.course.CourseProjectActivity;
import com.telmelin.activity.course.UnLearnCourseActivity;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.LearningAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrorio.global.BaseFragment;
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

public class MyCourseFragment extends BaseFragment {
    protected XRecyclerView mRecyclerView;
    protected LearningAdapter adapter;
    /**
     * Action codes held in mCurrentAction; the reply callbacks and loadComplete read it, so it
     * must be set before each request starts.
     */
    protected static final int ACTION_REFRESH = 1;
    protected static final int ACTION_LOAD_MORE = 2;
    protected int mCurrentAction = ACTION_REFRESH;
    /**
     * Rows asked for per request; it goes into both the request and its signature.
     */
    protected int mPageSize = 10;
    /**
     * Page numbers start at 1. A refresh resets this to 1, each load-more adds one, and a failed
     * load-more takes the one back off.
     */
    protected int mCurrentPageIndex = 1;
    private String course_id;//课程id
    public View empty_view;
    public TextView text_empty;
    /**
     * Holds the same rows in the same order as the adapter, because both are filled in each reply;
     * row clicks look items up here by position.
     */
    private List<CourseBean> list = new ArrayList<>();
    private String user_id;
    private SwipeRefreshLayout swipe_layout;

    @Override
    public void setUpData() {
        initData(false);
    }

    /**
     * isLoad is passed to RxSubscriber along with a LoadingManager over the content view; the
     * first load from setUpData passes false and every later load passes true.
     */
    private void initData(boolean isLoad) {
            // Read once, so the timestamp that is sent is the same one that is signed; the
            // signature covers user id, page, page size and time, in the same order as the
            // request.
            String time = Util.getTime();
            appApi.getUserCourse(user_id, String.valueOf(mCurrentPageIndex), String.valueOf(mPageSize), time, Util.getSignature(user_id, String.valueOf(mCurrentPageIndex), String.valueOf(mPageSize), time))
                    .compose(RxSchedulersHelper.applySchedulers())
                    .compose(RxResultHelper.handleResult())
                    .subscribe(new RxSubscriber<ResultBean<CourseBean>>(new LoadingManager(getContentView()), isLoad) {
                        @Override
                        public void onNext(ResultBean<CourseBean> bean) {
                            super.onNext(bean);
                            // Example with page size 10: a refresh that returns 7 rows leaves list
                            // and adapter holding those 7 and hides the empty view, while 0 rows
                            // shows the empty view.
                            if (mCurrentAction == ACTION_REFRESH) {
                                mRecyclerView.reset();
                                // list now refers to the reply's own list, and later load-more
                                // pages are added to that same list.
                                list = bean.getList();
                                adapter.replace(list);
                                if (list.size() > 0) {
                                    empty_view.setVisibility(View.GONE);
                                } else {
                                    empty_view.setVisibility(View.VISIBLE);
                                }
                            } else if (mCurrentAction == ACTION_LOAD_MORE) {
                                // An empty page ends paging. For example, after three full pages,
                                // page 4 comes back empty, noMoreLoading is called, and
                                // mCurrentPageIndex stays at 4.
                                if (bean.getList().size() > 0) {
                                    list.addAll(bean.getList());
                                    adapter.append(bean.getList());
                                } else {
                                    mRecyclerView.noMoreLoading();
                                }
                            }
                            // Runs on both paths, so the spinner for the current action always
                            // stops once a reply is handled.
                            loadComplete();
                        }

                        @Override
                        public void onError(String message) {
                            super.onError(message);
                            // The failed page is asked for again by the next load-more.
                            if (mCurrentAction == ACTION_LOAD_MORE) mCurrentPageIndex--;
                            loadComplete();
                            // loadComplete stops the swipe spinner only on a refresh, so it is
                            // stopped here as well so that a failed load cannot leave it spinning.
                            swipe_layout.setRefreshing(false);
                        }
                    });
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        // The fragment must be created with arguments that hold "userid"; every request and
        // signature in this class uses that value.
        user_id = getArguments().getString("userid");
        mRecyclerView = (XRecyclerView) getContentView().findViewById(R.id.xrecyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        // The list's own pull-to-refresh is turned off, so refreshing comes from swipe_layout,
        // while the list keeps its load-more callback.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setRefreshProgressStyle(3);
        mRecyclerView.setLoadingMoreProgressStyle(4);
        empty_view = view.findViewById(R.id.empty_view);
        text_empty = (TextView) view.findViewById(R.id.text_empty);
        swipe_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        // Resets to page 1 and switches to refresh before loading, so the reply replaces the rows
        // instead of appending to them.
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCurrentPageIndex = 1;
                mCurrentAction = ACTION_REFRESH;
                swipe_layout.setRefreshing(true);
                initData(true);
            }
        });
        adapter = new LearningAdapter(true);
        mRecyclerView.setAdapter(adapter);
        // Both callbacks go through switchActionAndLoadData, which updates the action and the page
        // index before the request.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                switchActionAndLoadData(ACTION_REFRESH);//讲action切换成refresh，并且加载数据
            }

            @Override
            public void onLoadMore() {
                switchActionAndLoadData(ACTION_LOAD_MORE);//讲action切换成加载更多，并且加载数据
            }
        });
        adapter.setOnItemClickListener(onItemClickListener);
    }

    BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int pos, Object item) {
            // pos indexes list, which is kept in step with the adapter rows; the course id is kept
            // in course_id for the request below.
            course_id = list.get(pos).getCourseId();
            //课程购买状态
            appApi.getCoursePublic(course_id, PreferenceHelper.getUserInfo().getToken()
                    , Util.getTime(), Util.getSignature(course_id, PreferenceHelper.getUserInfo().getToken(), Util.getTime()))
                    .compose(RxSchedulersHelper.applySchedulers())
                    .compose(RxResultHelper.handleResult())
                    .subscribe(new RxSubscriber<CoursePublicBean>(new LoadingManager(getContentView()),true){
                        @Override
                        public void onNext(CoursePublicBean bean) {
                            super.onNext(bean);
                            // The whole public-info object goes into the bundle under
                            // "coursePublicBean" for either screen; any isBuy other than 1 opens
                            // the not-bought screen.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("coursePublicBean",bean);
                            //0：去购买，1：去学习
                            if (bean.getIsBuy()==1){
                                //跳转课程项目
                                CourseProjectActivity.actionStart(mContext,bundle);
                            }else {
                                //跳转到未购买课程
                                UnLearnCourseActivity.actionStart(mContext,bundle);
                            }
                        }
                    });
        }
    };

    /**
     * Example: at page 2, a load-more asks for page 3 and a refresh asks for page 1. Any other
     * action code is stored but loads nothing.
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
            default:
                break;
        }
    }

    /**
     * A refresh ends both the list's refresh state and the swipe spinner; a load-more ends only
     * the list's footer loading.
     */
    protected void loadComplete() {
        if (mCurrentAction == ACTION_REFRESH) {
            mRecyclerView.refreshComplete();
            swipe_layout.setRefreshing(false);
        } else if (mCurrentAction == ACTION_LOAD_MORE) {
            mRecyclerView.loadMoreComplete();
        }
    }

    /**
     * Loads from the list callbacks always pass true for isLoad.
     */
    protected void loadData() {
        initData(true);
    }
    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_my_course;
    }

}
