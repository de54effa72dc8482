/*
 * Shows one user's activity feed as a paged list and opens the matching detail screen when a row
 * is tapped. setUpView reads the user id from the arguments, adds a header row, and wires
 * swipe-to-refresh, load-more and row clicks; setUpData then asks for the first page. initData
 * sends the page index and page size with a signature, and mCurrentAction decides whether the
 * reply replaces the rows in list and NewsAdapter or is appended to them. The click handler
 * switches on the item's type string: user, question, article and exam items open a screen
 * directly, while course items first fetch the course's public info to choose the screen.
 */
package com.telmelin.fragment.mine.news;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.activity.MySelfActivity;
import com.telmelin.activity.course.AnswerDetailActivity;
import com.telmelin.activity.course.CourseProjectActivity;
import com.telmelin.activity.course.UnLearnCourseActivity;
import com.telmelin.activity.home.InforDetailActivity;
import com.telmelin.activity.question.ReportActivity;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrorio.global.BaseFragment;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.http.RxSubscriber;
import com.calrorio.model.CoursePublicBean;
import com.calrorio.model.ResultBean;
import com.calrorio.model.UserNewsBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;
import com.calrorio.widgets.LoadingManager;

import java.util.ArrayList;
import java.util.List;

public class MyNewsFragment extends BaseFragment {
    /**
     * Sent as the "from" value when an exam item opens ReportActivity.
     */
    public static String TAG = "MyNewsFragment";
    protected XRecyclerView mRecyclerView;
    protected NewsAdapter adapter;
    protected static final int ACTION_REFRESH = 1;
    protected static final int ACTION_LOAD_MORE = 2;
    /**
     * Read by the reply callbacks and by loadComplete, so it has to be set before each request.
     */
    protected int mCurrentAction = ACTION_REFRESH;
    protected int mPageSize = 10;
    /**
     * Starts at 1 and is reset to 1 on refresh; each load-more adds one, and a failed load-more
     * takes it back off.
     */
    protected int mCurrentPageIndex = 1;
    public View empty_view;
    public TextView text_empty;
    private SwipeRefreshLayout swipe_layout;
    /**
     * Kept in step with the adapter rows, so a click position can be looked up here.
     */
    private List<UserNewsBean> list = new ArrayList<>();
    private String user_id;

    @Override
    public void setUpData() {
        // Unlike the course list, every load here uses the same loading flag, including the first
        // one.
        initData();
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        // The fragment must be created with arguments holding "userid"; it is used for the feed
        // request and its signature.
        user_id = getArguments().getString("userid");
        swipe_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        // Swipe refresh goes back to page 1 and switches to refresh before loading, so the reply
        // replaces the rows.
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCurrentPageIndex = 1;
                mCurrentAction = ACTION_REFRESH;
                swipe_layout.setRefreshing(true);
                initData();
            }
        });
        mRecyclerView = (XRecyclerView) getContentView().findViewById(R.id.xrecyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setRefreshProgressStyle(3);
        mRecyclerView.setLoadingMoreProgressStyle(4);
        empty_view = view.findViewById(R.id.empty_view);
        text_empty = (TextView) view.findViewById(R.id.text_empty);

        //用于布局显示头布局的
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.item_header_view, null);
        mRecyclerView.addHeaderView(headerView);
        // The list's pull-to-refresh is turned off, so swipe_layout is the only way to refresh.
        mRecyclerView.setPullRefreshEnabled(false);
        adapter = new NewsAdapter();
        mRecyclerView.setAdapter(adapter);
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
            // The type string must be non-null because equals is called on it, and a type outside
            // the listed ones does nothing. Each target gets the object id under its own key:
            // "userid", "question_id", "id" or "eurId", and course types pass it to goToCourse.
            UserNewsBean bean = list.get(pos);
            //following	关注了用户|buyCourse	购买了课程|
            // reviewCourse	评价了课程|postQuestion	发起了提问|answerQuestion
            // 回答了问题|doExam	练习了题目|commentArticle	评论了资讯
            if (bean.getType().equals("following")) {
                //用户
                String user_id = bean.getObjectId();
                Bundle bundle = new Bundle();
                bundle.putString("userid", user_id);
                MySelfActivity.actionStart(mContext, bundle);
            } else if (bean.getType().equals("buyCourse") || bean.getType().equals("reviewCourse")) {
                //购买了课程|课程评价;
                goToCourse(bean);

            } else if (bean.getType().equals("postQuestion") || bean.getType().equals("answerQuestion")) {
                //发起了提问|回答了问题
                String question_id = bean.getObjectId();
                Bundle bundle = new Bundle();
                bundle.putString("question_id", question_id);
                AnswerDetailActivity.actionStart(mContext, bundle);

            } else if (bean.getType().equals("commentArticle")) {
                //评论了资讯
                String article_id = bean.getObjectId();
                Bundle bundle = new Bundle();
                bundle.putString("id",article_id);
                InforDetailActivity.actionStart(mContext,bundle);
            } else if (bean.getType().equals("doExam")) {
                //练习提目;
                Bundle bundle = new Bundle();
                bundle.putString("from", TAG);
                bundle.putString("type", "");
                bundle.putString("eurId", bean.getObjectId());
                ReportActivity.actionStart(mContext, bundle);
            }

        }

        // Treats the item's object id as a course id, fetches that course's public info with the
        // signed-in user's token, and opens the project screen when isBuy is 1 and the not-bought
        // screen otherwise.
        private void goToCourse(UserNewsBean bean) {
             //课程购买状态
            appApi.getCoursePublic(bean.getObjectId(), PreferenceHelper.getUserInfo().getToken()
                    , Util.getTime(), Util.getSignature(bean.getObjectId(), PreferenceHelper.getUserInfo().getToken(), Util.getTime()))
                    .compose(RxSchedulersHelper.applySchedulers())
                    .compose(RxResultHelper.handleResult())
                    .subscribe(new RxSubscriber<CoursePublicBean>(new LoadingManager(getContentView()),true){
                        @Override
                        public void onNext(CoursePublicBean bean) {
                            super.onNext(bean);
                            Bundle bundle = new Bundle();
                            // The whole public-info object goes to either screen under
                            // "coursePublicBean".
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
     * Example: at page 3, a load-more asks for page 4 and a refresh asks for page 1; any other
     * code is stored but loads nothing.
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
     * The swipe spinner is stopped for both actions here, so onError needs no separate call to
     * stop it.
     */
    protected void loadComplete() {
        if (mCurrentAction == ACTION_REFRESH) {
            mRecyclerView.refreshComplete();
        }
        swipe_layout.setRefreshing(false);
        if (mCurrentAction == ACTION_LOAD_MORE) {
            mRecyclerView.loadMoreComplete();
        }
    }

    protected void loadData() {
        initData();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_recent_news;
    }

    private void initData() {
        String time = Util.getTime();
        // One timestamp is both sent and signed, and the signature covers user id, page, page size
        // and time in request order.
        appApi.getUserNews(user_id, String.valueOf(mCurrentPageIndex), String.valueOf(mPageSize), time, Util.getSignature(user_id, String.valueOf(mCurrentPageIndex), String.valueOf(mPageSize), time))
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.handleResult())
                .subscribe(new RxSubscriber<ResultBean<UserNewsBean>>(new LoadingManager(getContentView()), true) {
                    @Override
                    public void onNext(ResultBean<UserNewsBean> bean) {
                        super.onNext(bean);
                        // A refresh replaces the rows and shows the empty view only when the reply
                        // has no items.
                        if (mCurrentAction == ACTION_REFRESH) {
                            mRecyclerView.reset();
                            list = bean.getList();
                            adapter.replace(bean.getList());
                            if (list.size() > 0) {
                                empty_view.setVisibility(View.GONE);
                            } else {
                                empty_view.setVisibility(View.VISIBLE);
                            }
                        } else if (mCurrentAction == ACTION_LOAD_MORE) {
                            // An empty load-more page calls noMoreLoading, and the page index
                            // stays at the page that came back empty.
                            if (bean.getList().size() > 0) {
                                list.addAll(bean.getList());
                                adapter.append(bean.getList());
                            } else {
                                mRecyclerView.noMoreLoading();
                            }
                        }
                        // Runs after both paths so the spinner for the current action stops.
                        loadComplete();
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        // The failed page is asked for again by the next load-more.
                        if (mCurrentAction == ACTION_LOAD_MORE) mCurrentPageIndex--;
                        loadComplete();
                    }
                });
    }
}
