/*
 * Shows a paged list of either courses or articles matching one keyword. The "type" extra fixes
 * the kind: "course" selects the course endpoint and adapter, and any other value selects the
 * article ones. init reads the extras and fills the search box, setAdapter builds the matching
 * adapter, setUpView adds a count header, and setUpData starts the first load through loadData.
 * Each response either replaces or extends the list depending on mCurrentAction, and list_course
 * or list_infor mirrors the adapter for click lookups. A new keyword from the search icon is saved
 * to the shared history, announced to SearchActivity over EventBus and loaded from the first page.
 */
package com.telmelin.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.activity.XRecycleViewActivity;
import com.telmelin.activity.course.CourseProjectActivity;
import com.telmelin.activity.course.UnLearnCourseActivity;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.SearchInforAdapter;
import com.telmelin.fragment.home.adapter.SearchCourseAdapter;
import com.calrorio.event.MessageEvent;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.CourseBean;
import com.calrorio.model.CoursePublicBean;
import com.calrorio.model.InformationBean;
import com.calrorio.model.ResultBean;
import com.calrorio.model.SearchBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.ToastUtil;
import com.calrorio.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchCourseActivity extends XRecycleViewActivity {

    private String type;
    private String keyword;


    private TextView title_count;
    private List<CourseBean> list_course = new ArrayList<>();
    private List<InformationBean> list_infor = new ArrayList<>();

    /**
     * Set just before a fresh load, so the subscriber's own onStart runs only for the first
     * request after it is set and not for each later page.
     */
    private boolean isshowLoading;

    private boolean isFist = true;

    /**
     * The bundle must carry "type" and "keyword"; init reads both, and keyword must be non-null
     * because its length sets the cursor position.
     */
    public static void actionStart(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SearchCourseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void setUpData() {
        // Marks the first load as one that runs the subscriber's onStart, then fetches.
        isshowLoading = true;
        loadData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The keyword alone picks whether a request is made: an empty one shows a toast and sends
        // nothing. The type picks which endpoint is called.
        if (keyword.length() > 0 && keyword != null) {
            if (type.equals("course")) {
                getMoreCourse();
            } else {
                getMoreInformation();
            }
        } else {
            ToastUtil.show("请输入搜索内容如");
        }
    }

    private void getMoreInformation() {
        String time = Util.getTime();
        // Page index and page size come from the base class fields. The signature covers keyword,
        // page, size and time in the same order as the request.
        appApi.getInformationMore(keyword, String.valueOf(mCurrentPageIndex), String.valueOf(mPageSize), time, Util.getSignature(keyword, String.valueOf(mCurrentPageIndex), String.valueOf(mPageSize), time))
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.handleResult())
                .subscribe(new AppSubscriber<ResultBean<InformationBean>>(SearchCourseActivity.this) {
                    @Override
                    public void onStart() {
                        // When isshowLoading is false, the subscriber's default onStart is skipped
                        // entirely.
                        if (isshowLoading) {
                            super.onStart();
                            isshowLoading = false;
                        }
                    }

                    @Override
                    public void call(ResultBean<InformationBean> informationBeanResultBean) {

                        // Action 1 sets the header from the total count, resets the list and
                        // replaces its rows with this page. Other actions append the page, or,
                        // when the page comes back empty, tell the list there is nothing more to
                        // load.
                        if (mCurrentAction == 1) {
                            if (informationBeanResultBean.getCount() > 0) {
                                title_count.setText(informationBeanResultBean.getCount() + "个相关结果");
                            } else {
                                title_count.setText(R.string.no_search);
                            }
                            // list_infor takes the response list and grows with every appended
                            // page, keeping its indexes aligned with the adapter rows that clicks
                            // use.
                            list_infor = informationBeanResultBean.getList();
                            mRecyclerView.reset();
                            adapter.replace(list_infor);
                        } else {
                            if (informationBeanResultBean.getList().size() > 0) {
                                list_infor.addAll(informationBeanResultBean.getList());
                                adapter.append(informationBeanResultBean.getList());
                            } else {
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

    private void getMoreCourse() {
        String time = Util.getTime();
        appApi.getCourseMore(keyword, String.valueOf(mCurrentPageIndex), String.valueOf(mPageSize), time, Util.getSignature(keyword, String.valueOf(mCurrentPageIndex), String.valueOf(mPageSize), time))
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.handleResult())
                .subscribe(new AppSubscriber<ResultBean<CourseBean>>(SearchCourseActivity.this) {
                    @Override
                    public void onStart() {
                        if (isshowLoading) {
                            super.onStart();
                            isshowLoading = false;
                        }
                    }

                    @Override
                    public void call(ResultBean<CourseBean> courseBeanResultBean) {
                        // Same replace-or-append handling as for articles. Example: a total of 23
                        // shows "23个相关结果", and the first load-more that returns an empty page
                        // calls noMoreLoading.
                        if (mCurrentAction == 1) {
                            if (courseBeanResultBean.getCount() > 0) {
                                title_count.setText(courseBeanResultBean.getCount() + "个相关结果");
                            } else {
                                title_count.setText(R.string.no_search);
                            }
                            // list_course mirrors the adapter rows in the same way as list_infor.
                            list_course = courseBeanResultBean.getList();
                            mRecyclerView.reset();
                            adapter.replace(list_course);
                        } else {
                            if (courseBeanResultBean.getList().size() > 0) {
                                list_course.addAll(courseBeanResultBean.getList());
                                adapter.append(courseBeanResultBean.getList());
                            } else {
                                mRecyclerView.noMoreLoading();
                            }
                        }
                        loadComplete();
                        isFist = false;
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
        initToolBar();
        showSearch();
        showImageSearch();
        // The extras are read after the toolbar and search box are set up, because the keyword is
        // written into edit_search just below.
        hideTopHeader(true);
        type = getIntent().getExtras().getString("type");
        keyword = getIntent().getExtras().getString("keyword");

        edit_search.setText(keyword);
        edit_search.setSelection(keyword.length());
    }

    @Override
    protected void setUpView() {
        View header = LayoutInflater.from(mContext).inflate(R.layout.header_search, null);
        // title_count lives in the inflated header view, not in the activity layout, so it is
        // looked up on the header.
        title_count = (TextView) header.findViewById(R.id.text_search_num);
        mRecyclerView.addHeaderView(header);
        adapter.setOnItemClickListener(onItemClickListener);

    }

    BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position, Object bean) {
            // Branches on the same type as setAdapter, so position indexes list_course for courses
            // and list_infor for articles.
            if(type.equals("course"))
            {
                String course_id = list_course.get(position).getCourseId();
                String token ;
                if(PreferenceHelper.getUserInfo() ==null)
                {
                    token ="";
                }else {
                    token =PreferenceHelper.getUserInfo().getToken();
                }
                // A logged-out user sends an empty token. The course screen that opens is chosen
                // by isBuy exactly as in SearchActivity.
                appApi.getCoursePublic(course_id,token,Util.getTime(),Util.getSignature(course_id,token,Util.getTime()))
                        .compose(RxSchedulersHelper.applySchedulers())
                        .compose(RxResultHelper.handleResult())
                        .subscribe(new AppSubscriber<CoursePublicBean>(SearchCourseActivity.this) {
                            @Override
                            public void call(CoursePublicBean coursePublicBean) {
                                Bundle bundle =new Bundle();
                                bundle.putSerializable("coursePublicBean", coursePublicBean);
                                if(coursePublicBean.getIsBuy() ==0)
                                {
                                    UnLearnCourseActivity.actionStart(mContext,bundle);
                                }else if(coursePublicBean.getIsBuy() ==1)
                                {
                                    CourseProjectActivity.actionStart(mContext,bundle);
                                }
                            }
                        });
            }
            else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", list_infor.get(position).getArticleId());
                    InforDetailActivity.actionStart(mContext, bundle);

            }
        }
    };

    @Override
    protected BaseRecyclerAdapter setAdapter() {
        // Dereferences type, so it relies on init having read the extras before the base class
        // asks for the adapter.
        if (type.equals("course")) {
            return new SearchCourseAdapter(false);
        } else {
            return new SearchInforAdapter(false);
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_img_search:
                // Reacts only when the trimmed text differs from the current keyword; for keyword
                // "java", a box holding "java " does nothing.
                if (!edit_search.getText().toString().trim().equals(keyword)) {
                    keyword = edit_search.getText().toString().trim();
                    if (keyword != null && keyword.length() > 0) {
                        saveSearchHistory();
                        // The body "refresh" is the value SearchActivity checks before rebuilding
                        // its history tags.
                        EventBus.getDefault().post(new MessageEvent<String>("refresh", MessageEvent.REFRESH_SEARCH));
                    }
                    // An empty new keyword still reaches this reload, and loadData then shows its
                    // toast instead of sending a request.
                    isshowLoading = true;
                    // A new keyword starts again from its first page.
                    switchActionAndLoadData(ACTION_REFRESH);
                }
                break;

        }

    }

    /**
     * Keeps at most ten terms, newest first, with the same move-to-front rule as SearchActivity's
     * result handler, so both screens write the same SearchBean format.
     */
    private void saveSearchHistory() {
        SearchBean bean = PreferenceHelper.getSearchBean();
        List<String> list = bean.getList();
        if (list.contains(keyword)) {
            list.remove(keyword);
        } else if (list.size() >= 10) {
            list.remove(list.size() - 1);
        }
        list.add(0, keyword);
        bean.setList(list);
        PreferenceHelper.setSearchBean(bean);

    }
}
