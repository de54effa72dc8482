/*
 * Runs the search screen. On creation it shows saved history tags from PreferenceHelper and
 * fetches hot-search tags from appApi, drawing each term as a clickable TextView in a FlowLayout.
 * Tapping a tag or the toolbar search icon calls getSearchResult, which moves the term to the
 * front of the stored history, rebuilds the history tags and swaps the history/hot panel for
 * course and article result lists. Clearing the edit text swaps the panels back. Tapping a result
 * opens either a course screen, chosen by purchase state, or an article detail screen, and bus
 * events open the paged list or rebuild the history tags.
 */
package com.telmelin.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.activity.course.CourseProjectActivity;
import com.telmelin.activity.course.UnLearnCourseActivity;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.SearchInforAdapter;
import com.telmelin.fragment.home.adapter.SearchCourseAdapter;
import com.calrorio.event.MessageEvent;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.CourseBean;
import com.calrorio.model.CoursePublicBean;
import com.calrorio.model.InformationBean;
import com.calrorio.model.ResultBean;
import com.calrorio.model.SearchBean;
import com.calrorio.model.SearchResultBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.ToastUtil;
import com.calrorio.utils.Util;
import com.calrorio.widgets.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends ActionBarBaseActivity {

    private LinearLayout ll_search_hot;

    private FlowLayout flowLayout_history;
    private FlowLayout flowLayout_hot;

    private TextView text_clear;

    private RelativeLayout rl_search_history;
    /**
     * Panel holding the history and hot tags; it is hidden when results arrive and shown again
     * when the search box is emptied.
     */
    private RelativeLayout ll_search;
    /**
     * Result panel; it is only made visible from a successful getSearchResult response.
     */
    private RelativeLayout rl_search_result;

    //搜索结果
    private TextView text_search_count;
    private RecyclerView recycle_course;
    private RecyclerView recycle_information;

    private SearchCourseAdapter searchCourseAdapter;
    private SearchInforAdapter searchInforAdapter;


    private List<String> hot_list = new ArrayList<>();
    private List<String> history_list = new ArrayList<>();
    /**
     * course_list and infor_list hold the same lists last passed to the two adapters, so a clicked
     * row's position indexes the data that row shows.
     */
    private List<CourseBean> course_list = new ArrayList<>();
    private List<InformationBean> infor_list = new ArrayList<>();

    private String search = "";

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start this screen.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolBar();
        showSearch();
        showImageSearch();
        // initMultiStateView must run before initView, because findViewById resolves against the
        // layout inflated here.
        initMultiStateView(R.layout.activity_search);
        initView();
        initData();
        // setListener must follow initView, because the adapters it hooks up are created there.
        setListener();
    }

    private void setListener() {

        searchCourseAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<CourseBean>() {
            @Override
            public void onItemClick(View v, int position, CourseBean bean) {
                // A logged-out user sends an empty token, and that same empty token goes into the
                // request signature.
                String course_id = course_list.get(position).getCourseId();
                String token ;
                if(PreferenceHelper.getUserInfo() ==null)
                {
                    token ="";
                }else {
                    token =PreferenceHelper.getUserInfo().getToken();
                }
                appApi.getCoursePublic(course_id,token,Util.getTime(),Util.getSignature(course_id,token,Util.getTime()))
                        .compose(RxSchedulersHelper.applySchedulers())
                        .compose(RxResultHelper.handleResult())
                        .subscribe(new AppSubscriber<CoursePublicBean>(SearchActivity.this) {
                            @Override
                            public void call(CoursePublicBean coursePublicBean) {
                                Bundle bundle =new Bundle();
                                bundle.putSerializable("coursePublicBean", coursePublicBean);
                                // An isBuy of 0 opens the not-yet-learned course page and 1 opens
                                // the course project page, both with the CoursePublicBean in the
                                // bundle; any other value opens nothing.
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
        });

        searchInforAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<InformationBean>() {
            @Override
            public void onItemClick(View v, int position, InformationBean bean) {
                Bundle bundle = new Bundle();
                // The article detail screen is given only the article id, under the key "id".
                bundle.putString("id", infor_list.get(position).getArticleId());
                InforDetailActivity.actionStart(mContext, bundle);
            }
        });
    }

    /**
     * 加载搜索历史和热门搜索
     */
    private void initData() {
        // History is read synchronously from preferences, while the hot list is drawn later, when
        // the network subscriber receives it.
        getSearchHistory();
        getHotSearch();
    }

    /**
     * Adds tags without clearing flowLayout_history first, so any refresh must call removeAllViews
     * beforehand or every tag would appear twice. An empty stored list hides the whole history
     * section.
     */
    private void getSearchHistory() {
        SearchBean bean = PreferenceHelper.getSearchBean();
        if (bean.getList().size() > 0) {
            rl_search_history.setVisibility(View.VISIBLE);
            // history_list becomes the very list held by the stored SearchBean, not a separate
            // copy made here.
            history_list = bean.getList();
            initFlow(history_list, flowLayout_history);

        } else {
            rl_search_history.setVisibility(View.GONE);
        }
    }

    private void getHotSearch() {
        String time = Util.getTime();
        // Only the current time is signed, since this request carries no other parameters.
        appApi.getSearchHot(time, Util.getSignature(time))
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.handleResult())
                .subscribe(new AppSubscriber<ResultBean<String>>(this) {
                    @Override
                    public void call(ResultBean<String> stringResultBean) {
                        hot_list = stringResultBean.getList();
                        // An empty hot list hides its section, and no tags are added.
                        if (hot_list.size() > 0) {
                            initFlow(hot_list, flowLayout_hot);
                            ll_search_hot.setVisibility(View.VISIBLE);
                        } else {
                            ll_search_hot.setVisibility(View.GONE);
                        }

                    }
                });
    }

    /**
     * 初始化搜索标签
     */
    private void initFlow(List<String> list, FlowLayout flow_layout) {
        for (final String str : list) {
            // One tag is created per string, in list order. Its padding is converted from dp so
            // tags keep the same size across screen densities.
            final TextView textView = new TextView(mContext);
            textView.setText(str);
            textView.setTextSize(14);
            textView.setSingleLine();
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(Util.dp2px(mContext, 8), Util.dp2px(mContext, 9), Util.dp2px(mContext, 8), Util.dp2px(mContext, 9));
            textView.setTextColor(getResources().getColor(R.color.color_1a));
            textView.setBackgroundResource(R.drawable.bg_search_button);
            flow_layout.setPadding(Util.dp2px(mContext, 0), Util.dp2px(mContext, 0), Util.dp2px(mContext, 16), Util.dp2px(mContext, 16), Util.dp2px(mContext, 12));
            flow_layout.addView(textView);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a tag copies its trimmed text into the search box, puts the cursor
                    // at the end and searches it at once; a tag with empty text does nothing.
                    if (textView.getText().toString() != null && textView.getText().toString().length() > 0) {
                        edit_search.setText(textView.getText().toString().trim());
                        edit_search.setSelection(textView.getText().toString().trim().length());
                        getSearchResult(textView.getText().toString().trim());
                    }
                }
            });
        }
    }

    /**
     * History is updated only when the request succeeds, so a failed search leaves the stored
     * terms unchanged.
     */
    private void getSearchResult(final String search) {
        String time = Util.getTime();
        appApi.getSearchResult(search, time, Util.getSignature(search, time))
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.handleResult())
                .subscribe(new AppSubscriber<SearchResultBean>(SearchActivity.this) {
                    @Override
                    public void call(SearchResultBean searchResultBean) {
                        //更新历史数据
                        SearchBean bean = PreferenceHelper.getSearchBean();
                        List<String> list = bean.getList();
                        // A repeated term is moved rather than duplicated, and a new term drops
                        // the oldest when ten are stored. Example: [a..j] plus "k" gives [k,a..i],
                        // while [a,b,c] plus "c" gives [c,a,b].
                        if (list.contains(search)) {
                            list.remove(search);
                        } else if (list.size() >= 10) {
                            list.remove(list.size() - 1);
                        }
                        list.add(0, search);
                        bean.setList(list);
                        PreferenceHelper.setSearchBean(bean);
                        //刷新数据
                        flowLayout_history.removeAllViews();
                        getSearchHistory();

                        // The results replace the history/hot panel; afterTextChanged reverses
                        // this swap when the box is emptied.
                        rl_search_result.setVisibility(View.VISIBLE);
                        ll_search.setVisibility(View.GONE);
                        if (searchResultBean.getCount() == 0) {
                            text_search_count.setText(R.string.no_search);
                        } else {
                            // A count of 0 shows R.string.no_search, and any other total such as 7
                            // shows "7个相关结果".
                            text_search_count.setText(searchResultBean.getCount() + "个相关结果");
                        }

                        // The course and article sections are shown independently, each only when
                        // its own list is non-empty.
                        if (searchResultBean.getCourse().size() > 0) {
                            course_list = searchResultBean.getCourse();
                            searchCourseAdapter.replace(course_list);
                            recycle_course.setVisibility(View.VISIBLE);
                        } else {
                            recycle_course.setVisibility(View.GONE);
                        }

                        if (searchResultBean.getArticle().size() > 0) {
                            infor_list = searchResultBean.getArticle();
                            searchInforAdapter.replace(infor_list);
                            recycle_information.setVisibility(View.VISIBLE);
                        } else {
                            recycle_information.setVisibility(View.GONE);
                        }


                    }
                });

    }

    private void initView() {
        ll_search_hot = (LinearLayout) findViewById(R.id.ll_search_hot);

        flowLayout_history = (FlowLayout) findViewById(R.id.flow_layout_search_history);
        flowLayout_hot = (FlowLayout) findViewById(R.id.flow_layout_search_hot);

        rl_search_history = (RelativeLayout) findViewById(R.id.rl_search_history);
        text_clear = (TextView) findViewById(R.id.text_search_history);
        // The clear-history text and the close icon both route to this activity's onClick.
        text_clear.setOnClickListener(this);

        ll_search = (RelativeLayout) findViewById(R.id.ll_search_all);

        rl_search_result = (RelativeLayout) findViewById(R.id.rl_search_result);
        text_search_count = (TextView) findViewById(R.id.text_search_num);
        //课程
        recycle_course = (RecyclerView) findViewById(R.id.recycle_view_course);
        recycle_course.setLayoutManager(new LinearLayoutManager(mContext));
        // The true flag given to both result adapters is not used here; SearchCourseActivity
        // builds the same adapter types with false.
        searchCourseAdapter = new SearchCourseAdapter(true);
        recycle_course.setAdapter(searchCourseAdapter);
        //资讯
        recycle_information = (RecyclerView) findViewById(R.id.recycle_view_information);
        recycle_information.setLayoutManager(new LinearLayoutManager(mContext));
        searchInforAdapter = new SearchInforAdapter(true);
        recycle_information.setAdapter(searchInforAdapter);


        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the box, whether by typing or through img_close_search, hides the
                // results and brings back the history/hot panel; non-empty text only shows the
                // close icon.
                if (editable.length() > 0) {
                    img_close_search.setVisibility(View.VISIBLE);
                } else {
                    img_close_search.setVisibility(View.GONE);
                    rl_search_result.setVisibility(View.GONE);
                    ll_search.setVisibility(View.VISIBLE);
                }
            }
        });

        img_close_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class's click handling runs first, then this switch handles the three ids used
        // on this screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_img_search:
                // The toolbar search icon searches the trimmed box text, or shows a toast asking
                // for input when it is empty.
                String str = edit_search.getText().toString().trim();
                if (str != null && str.length() > 0) {
                    getSearchResult(str);
                } else {
                    ToastUtil.show("请输入搜索内容");
                }
                break;
            case R.id.text_search_history://清空历史搜索记录

                // Deletes the stored history key and hides the section; the next saved search
                // starts a fresh list.
                PreferenceHelper.remove(PreferenceHelper.SEARCH_HISTORY);
                rl_search_history.setVisibility(View.GONE);
                break;
            case R.id.img_close_search:
                // Setting empty text triggers afterTextChanged, which performs the panel swap.
                edit_search.setText("");
                break;
        }
    }

    @Override
    public void onReceiveMessage(MessageEvent message) {
        super.onReceiveMessage(message);
        if (message.getType() == MessageEvent.SEARCH_MORE) {
            // The SEARCH_MORE body is the result kind string, forwarded as "type" together with
            // the current trimmed box text as "keyword".
            String type = (String) message.getMessageBody();
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            bundle.putString("keyword", edit_search.getText().toString().trim());
            SearchCourseActivity.actionStart(mContext, bundle);
        }

        if (message.getType() == MessageEvent.REFRESH_SEARCH) {
            // SearchCourseActivity posts this event with body "refresh" after saving a new
            // keyword, so the history tags here are rebuilt from preferences.
            String refresh = (String) message.getMessageBody();
            if (refresh.equals("refresh")) {
                flowLayout_history.removeAllViews();
                getSearchHistory();
            }
        }

    }

    @Override
    public int getBaseView() {
        // Supplies the action-bar base layout; the search content itself is passed separately to
        // initMultiStateView in onCreate.
        return R.layout.activity_actionbar_base;
    }
}
