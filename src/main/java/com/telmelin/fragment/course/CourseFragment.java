/*
 * Shows a paged, filterable list of courses and opens a course's detail screen when one is tapped.
 * The subject, type, cost and sort choices from the FilterView are kept in fields, and each change
 * restarts at page 1 and reloads. Swipe-to-refresh and the list's load-more listener set
 * mCurrentAction and mCurrentPageIndex. loadData's callback reads these to decide whether to
 * replace the list or append to it. setUpData first requests the subject choices for the filter,
 * then the first page, and a GOTOCOURSE message can set the sort order from elsewhere and reload.
 */
package com.telmelin.fragment.course;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.activity.course.CourseProjectActivity;
import com.telmelin.activity.course.UnLearnCourseActivity;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.CourseRecycleAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrorio.event.MessageEvent;
import com.calrorio.global.BaseFragment;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.http.RxSubscriber;
import com.calrorio.model.CourseBean;
import com.calrorio.model.CoursePublicBean;
import com.calrorio.model.ResultBean;
import com.calrorio.model.SubJectBean;
import com.calrorio.model.SubJectParent;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;
import com.calrorio.widgets.FilterView.FilterData;
import com.calrorio.widgets.FilterView.FilterEntity;
import com.calrorio.widgets.FilterView.FilterView;
import com.calrorio.widgets.FilterView.ModelUtil;
import com.calrorio.widgets.LoadingManager;

import java.util.ArrayList;
import java.util.List;

public class CourseFragment extends BaseFragment {

    private FilterView filterView;
    /**
     * Built in setUpView from the sort, filter and cost data; the subject category list is added
     * later, when initChoice's request returns.
     */
    private FilterData filterData;
    private XRecyclerView recyclerView;
    /**
     * The current action tells loadData's callback whether to replace the list (refresh) or append
     * to it (load more). After each load finishes or fails it is set back to ACTION_REFRESH.
     */
    protected static final int ACTION_REFRESH = 1;
    protected static final int ACTION_LOAD_MORE = 2;
    protected int mCurrentAction = ACTION_REFRESH;
    protected int mPageSize = 10;
    /**
     * 1-based page number, sent as a string with every list request.
     */
    protected int mCurrentPageIndex = 1;
    protected BaseRecyclerAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    public View empty_view;
    public TextView text_empty;

    /**
     * Filter values sent with every list request, so a new page keeps the current filters;
     * subjectId returns to "" when the prepended "全部" entry is chosen.
     */
    private String subjectId = "", type = "", cost = "", orderby = "recommended";
    private int filterPosition = -1;
    /**
     * Holds the rows in the order the adapter shows them; item clicks index into it by position,
     * so it is replaced on refresh and appended to on load more.
     */
    private List<CourseBean> mlist = new ArrayList<>();
    private List<SubJectBean> subJectBeanList = new ArrayList<>();
    private String courseID,token;
    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_course;
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);

        filterView = (FilterView) view.findViewById(R.id.filter_view_course);
        //组装数据
        filterData = new FilterData();
        filterData.setSorts(ModelUtil.getSortData());
        filterData.setFilters(ModelUtil.getFilterData());
        filterData.setDollar(ModelUtil.getDollarData());

        empty_view = view.findViewById(R.id.empty_view);
        text_empty = (TextView)view.findViewById(R.id.text_empty);
        // Text shown in the empty view when the first page comes back with no courses.
        text_empty.setText("暂无课程");
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Sets the action explicitly so the response replaces the list instead of
                // appending to it.
                mCurrentAction = ACTION_REFRESH;
                mCurrentPageIndex = 1;
                loadData(true);
            }
        });
        recyclerView = (XRecyclerView) view.findViewById(R.id.recycle_view_course);
        // Pull-to-refresh comes from the surrounding SwipeRefreshLayout; the recycler's own
        // listener still handles load-more.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setRefreshProgressStyle(3);
        recyclerView.setLoadingMoreProgressStyle(4);
        adapter = new CourseRecycleAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                switchActionAndLoadData(ACTION_REFRESH);
            }

            @Override
            public void onLoadMore() {
                switchActionAndLoadData(ACTION_LOAD_MORE);
            }
        });
        setClickListener();
    }

    private void setClickListener() {
        filterView.setOnFilterClickListener(new FilterView.OnFilterClickListener() {
            @Override
            public void onFilterClick(int positon) {
                // Remembers which filter tab was tapped and opens that tab's option panel.
                filterPosition = positon;
                filterView.showFilterLayout(positon);
            }
        });
        // 子Item 点击事件
        filterView.setOnItemCategoryClickListener(new FilterView.OnItemCategoryClickListener() {
            @Override
            public void onItemCategoryClick(SubJectBean subJectBean) {
                // Picking a subject restarts at page 1; the action is still ACTION_REFRESH from
                // the last load's onCompleted or onError, so the result replaces the list.
                subjectId = subJectBean.getId();
                mCurrentPageIndex = 1;
                loadData(true);
            }
        });

        filterView.setOnItemSortClickListener(new FilterView.OnItemSortClickListener() {
            @Override
            public void onItemSortClick(FilterEntity filterEntity) {
                // Each sort, type or cost choice stores its FilterEntity value and reloads from
                // page 1 in the same way as a subject choice.
                orderby = filterEntity.getValue();
                mCurrentPageIndex = 1;
                loadData(true);
            }
        });
        filterView.setOnItemFilterClickListener(new FilterView.OnItemFilterClickListener() {
            @Override
            public void onItemFilterClick(FilterEntity filterEntity) {
                type = filterEntity.getValue();
                mCurrentPageIndex = 1;
                loadData(true);

            }
        });
        filterView.setOnItemDollarClickListener(new FilterView.OnItemDollarClickListener() {
            @Override
            public void onItemDollarClick(FilterEntity filterEntity) {
                cost = filterEntity.getValue();
                mCurrentPageIndex = 1;
                loadData(true);

            }
        });
    }


    /**
     * Refresh goes back to page 1; load more moves to the next page before the request, e.g. page
     * 2 becomes 3, and onError moves it back if that request fails.
     */
    protected void switchActionAndLoadData(int action) {
        mCurrentAction = action;
        switch (action) {
            case ACTION_REFRESH:
                mCurrentPageIndex = 1;
                loadData(true);
                break;
            case ACTION_LOAD_MORE:
                mCurrentPageIndex++;
                loadData(true);
                break;
        }
    }

    @Override
    public void setUpData() {
        initChoice();
        loadData(false);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {

                // Uses the clicked position as an index into mlist, which relies on mlist holding
                // the same rows in the same order as the adapter.
                courseID = mlist.get(position).getCourseId();
                // A logged-out user is sent an empty token, which still goes into the signature.
                if(PreferenceHelper.getUserInfo() == null){
                    token = "";
                }else {
                    token = PreferenceHelper.getUserInfo().getToken();
                }
                // Sends the course id, token and time together with a signature computed over
                // those same fields.
                appApi.getCoursePublic(courseID,token,Util.getTime(),Util.getSignature(courseID,token,Util.getTime()))
                        .compose(RxSchedulersHelper.applySchedulers())
                        .compose(RxResultHelper.handleResult(  ))
                        .subscribe(new RxSubscriber<CoursePublicBean>(getContentView()) {

                            @Override
                            public void onNext(CoursePublicBean coursePublicBean) {
                                super.onNext(coursePublicBean);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("coursePublicBean", coursePublicBean);
                                // An isBuy of 0 opens the not-yet-bought screen and 1 opens the
                                // course project screen; any other value opens nothing.
                                if(coursePublicBean.getIsBuy() == 0){
                                    UnLearnCourseActivity.actionStart(mContext,bundle);
                                }else if(coursePublicBean.getIsBuy() == 1){
                                    CourseProjectActivity.actionStart(mContext,bundle);

                                }

                            }

                        });
            }
        });
    }


    protected void loadData(boolean showLoading) {

        // One timestamp serves both as a request parameter and as an input to the signature, so
        // the two always match.
        String time = Util.getTime();
        appApi.getCourseList(subjectId, type, cost, orderby, String.valueOf(mCurrentPageIndex), time, Util.getSignature(subjectId, type, cost, orderby, String.valueOf(mCurrentPageIndex), time))
                .compose(RxResultHelper.handleResult())
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(new RxSubscriber<ResultBean<CourseBean>>(new LoadingManager(getContentView()), showLoading) {
                    @Override
                    public void onNext(ResultBean<CourseBean> value) {
                        super.onNext(value);

                        if (mCurrentAction == ACTION_REFRESH) {
                            recyclerView.reset();

                            // The server's page replaces mlist, so later item clicks index into
                            // the new results.
                            mlist = value.getList();
                            // An empty first page empties the adapter too and shows the empty view.
                            if(mlist.size()>0){
                                adapter.replace(mlist);
                                empty_view.setVisibility(View.GONE);

                            }else {
                                adapter.replace(mlist);
                                empty_view.setVisibility(View.VISIBLE);

                            }

                        } else if (mCurrentAction == ACTION_LOAD_MORE) {
                            // An empty page ends paging; a non-empty one is added to both mlist
                            // and the adapter, so after a first page of 10 the new rows take
                            // positions 10 to 19 in both.
                            if(value.getList().size()>0 ){
                                mlist.addAll(value.getList());
                                adapter.append(value.getList());
                            }else {
                                recyclerView.noMoreLoading();
                            }

                        }
                        // loadComplete reads mCurrentAction, so it has to run here, before
                        // onCompleted sets the action back to ACTION_REFRESH.
                        swipeRefreshLayout.setRefreshing(false);
                        loadComplete();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Filter changes and GOTOCOURSE set only the page index, so this reset is
                        // what makes their responses replace the list.
                        mCurrentAction = ACTION_REFRESH;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // A failed request still stops the swipe spinner and finishes the
                        // recycler's refresh or load-more state.
                        swipeRefreshLayout.setRefreshing(false);
                        loadComplete();
                        // A failed load-more gives its page back, so the next load-more asks for it again.
                        if (mCurrentAction == ACTION_LOAD_MORE) mCurrentPageIndex--;
                        mCurrentAction = ACTION_REFRESH;
                    }
                });

    }

    /**
     * Fetches the subject list, puts a "全部" entry with an empty id in front of it as index 0, and
     * gives the result to the filter view as its categories.
     */
    private void initChoice() {
        String time = Util.getTime();
        appApi.getChioceList(time,Util.getSignature(time))
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.handleResult())
                .subscribe(
                        new RxSubscriber<SubJectParent>(new LoadingManager(getContentView()), true) {
                            @Override
                            public void onNext(SubJectParent subJectParent) {
                                super.onNext(subJectParent);

                                subJectBeanList = subJectParent.getList();
                                SubJectBean subJectBean = new SubJectBean();
                                subJectBean.setName("全部");
                                subJectBean.setId("");
                                subJectBeanList.add(0,subJectBean);
                                filterData.setCategory(subJectBeanList);
                                // The filter data is handed over only after the category list is
                                // in place, so the view is built with all four groups.
                                filterView.setFilterData(getActivity(),filterData);
                            }


                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                                // Passes the current sort value to the filter view once the
                                // request finishes, which comes after setFilterData in onNext.
                                filterView.setSelectParent(orderby);
                            }
                        });
    }

    /**
     * Ends the matching XRecyclerView state: refreshComplete for a refresh, loadMoreComplete for a
     * load more, and nothing for any other action value.
     */
    protected void loadComplete() {
        if (mCurrentAction == ACTION_REFRESH) {
            recyclerView.refreshComplete();
        }
        if (mCurrentAction == ACTION_LOAD_MORE) {
            recyclerView.loadMoreComplete();
        }

    }

    @Override
    public void onReceiveMessage(MessageEvent event) {
        super.onReceiveMessage(event);

        if(event.getType() == MessageEvent.GOTOCOURSE){

            // A GOTOCOURSE message body must be a String sort value, or this cast throws; the
            // reload keeps the other filters and shows no loading indicator.
            orderby = (String) event.getMessageBody();
            mCurrentPageIndex = 1;
            filterView.setSelectParent(orderby);
            loadData(false);
        }
    }
}
