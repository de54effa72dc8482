/*
 * Builds the home screen: a banner carousel and a course list sit in a header above a list of
 * recommended articles, all inside a swipe-to-refresh layout. Loading starts with getBanner, which
 * fires the banner request and immediately calls getCourse. When the course request ends, whether
 * it succeeds or fails, getInformation runs, and only its completion or error stops the refresh
 * spinner. Banner pages, article rows and ENTER_COURSE events open the matching course, article or
 * web page. toCourse first fetches the course's public data to choose between the unpurchased
 * screen and the project screen.
 */
package com.telmelin.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telmelin.R;
import com.telmelin.activity.WebViewActivity;
import com.telmelin.activity.course.CourseProjectActivity;
import com.telmelin.activity.course.UnLearnCourseActivity;
import com.telmelin.activity.home.InforDetailActivity;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.InformationAdapter;
import com.telmelin.fragment.home.adapter.HomeCourseAdapter;
import com.telmelin.fragment.home.bean.HomeBannerBean;
import com.telmelin.fragment.home.bean.HomeCourseBean;
import com.telmelin.fragment.home.bean.HomeInforBean;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrorio.event.MessageEvent;
import com.calrorio.glide.BaseImageManager;
import com.calrorio.global.BaseFragment;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.http.RxSubscriber;
import com.calrorio.model.CoursePublicBean;
import com.calrorio.model.InformationBean;
import com.calrorio.model.ResultBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.ToastUtil;
import com.calrorio.utils.Util;
import com.calrorio.widgets.LoadingManager;
import com.calrorio.widgets.mzbanner.MZBannerView;
import com.calrorio.widgets.mzbanner.holder.MZHolderCreator;
import com.calrorio.widgets.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/*
 * 首页
 */

public class HomeFragment extends BaseFragment {

    private RecyclerView recyclerView_course;
    private HomeCourseAdapter homeCourseAdapter;
    private ImageView img_right;
    private MZBannerView bannerView;
    private RelativeLayout rl_banner;
    private SwipeRefreshLayout swipeRefreshLayout;

    private XRecyclerView recyclerView_information;
    private InformationAdapter informationAdapter;

    /**
     * Banner entries from the last response. The page click listener and onResume read it, and
     * each banner load replaces it as a whole.
     */
    private List<HomeBannerBean> list = new ArrayList<>();
    /**
     * Backs the article rows; click positions from informationAdapter are used as indexes into it.
     */
    private List<InformationBean> list_infor = new ArrayList<>();

    @Override
    public void setUpData() {
        initData(false);
    }

    /**
     * showLoading is false for the first load from setUpData and true for swipe refreshes, and it
     * is passed along the whole banner, course, information chain.
     */
    private void initData(boolean showLoading) {
        getBanner(showLoading);
    }

    private void getInformation(final boolean showLoading) {

        String token;
        // A logged-out user sends an empty token, and that same empty token goes into the
        // signature.
        if (PreferenceHelper.getUserInfo() == null)
            token = "";
        else
            token = PreferenceHelper.getUserInfo().getToken();

        String time = Util.getTime();
        appApi.getHomeInformation(token, time, Util.getSignature(token, time))
                .compose(RxSchedulersHelper.<HomeInforBean>applySchedulers())
                .compose(RxResultHelper.<HomeInforBean>handleResult())
                .subscribe(new RxSubscriber<HomeInforBean>(new LoadingManager(getContentView()), showLoading) {
                    @Override
                    public void onNext(HomeInforBean bean) {
                        super.onNext(bean);

                        // The list is cleared and refilled rather than replaced, so the click
                        // listener keeps reading the same list object.
                        list_infor.clear();
                        list_infor.addAll(bean.getRecommendList());
                        informationAdapter.replace(list_infor);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // The spinner is stopped here because this is the last request in the
                        // chain started by initData.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });

    }

    private void getCourse(final boolean showLoading) {
        String time = Util.getTime();
        appApi.getHomeCourse(time, Util.getSignature(time))
                .compose(RxSchedulersHelper.<ResultBean<HomeCourseBean>>applySchedulers())
                .compose(RxResultHelper.<ResultBean<HomeCourseBean>>handleResult())
                .subscribe(new RxSubscriber<ResultBean<HomeCourseBean>>(new LoadingManager(getContentView()), showLoading) {
                    @Override
                    public void onNext(ResultBean<HomeCourseBean> bean) {
                        super.onNext(bean);
                        homeCourseAdapter.replace(bean.getList());

                        // Articles are requested only after the course request finishes; the error
                        // path below calls it too, so a course failure does not leave the refresh
                        // spinner running.
                        getInformation(showLoading);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getInformation(showLoading);
                    }
                });
    }

    private void getBanner(final boolean showLoading) {
        String time = Util.getTime();
        appApi.getHomeBanner(time, Util.getSignature(time))
                .compose(RxSchedulersHelper.<ResultBean<HomeBannerBean>>applySchedulers())
                .compose(RxResultHelper.<ResultBean<HomeBannerBean>>handleResult())
                .subscribe(new RxSubscriber<ResultBean<HomeBannerBean>>(new LoadingManager(getContentView()), showLoading) {
                    @Override
                    public void onNext(ResultBean<HomeBannerBean> bean) {
                        super.onNext(bean);
                        // An empty result hides the whole banner area. The carousel auto-scrolls
                        // only with at least two pages, the same check that onResume uses.
                        list = bean.getList();
                        if (list.size() > 0) {
                            rl_banner.setVisibility(View.VISIBLE);
                            bannerView.setPages(list, new MZHolderCreator<BannerViewHolder>() {
                                @Override
                                public BannerViewHolder createViewHolder() {
                                    return new BannerViewHolder();
                                }
                            });
                            if (list.size() > 1)
                                bannerView.start();
                        } else
                            rl_banner.setVisibility(View.GONE);
                    }
                });
        // Called right after subscribing rather than in a callback, so the banner and course
        // requests run at the same time.
        getCourse(showLoading);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_home;
    }

    @Override
    protected void setUpView(View rootView) {
        super.setUpView(rootView);
        // The search icon lives in the hosting activity's title bar, so it is looked up through
        // getActivity rather than rootView.
        img_right = (ImageView) getActivity().findViewById(R.id.title_img_right);
        img_right.setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData(true);
            }
        });
        initInforRecycleView(rootView);
    }

    private void initInforRecycleView(View rootView) {

        // This header holds both the banner and the course list, and initBanner and
        // initRecycleView below look up their views in it.
        View headView = View.inflate(mContext, R.layout.header_home_recycle, null);

        recyclerView_information = (XRecyclerView) rootView.findViewById(R.id.recycle_view_information);
        recyclerView_information.setLayoutManager(new LinearLayoutManager(mContext));
        // The XRecyclerView's own pull-refresh and load-more are off: refreshing goes through the
        // SwipeRefreshLayout, and the article list is not paged.
        recyclerView_information.setPullRefreshEnabled(false);
        recyclerView_information.setLoadingMoreEnabled(false);
        recyclerView_information.addHeaderView(headView);
        informationAdapter = new InformationAdapter(true);
        recyclerView_information.setAdapter(informationAdapter);
        recyclerView_information.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Swipe refresh is enabled only while the first visible child sits flush with the
                // top, so a downward drag in mid-list scrolls the list instead of refreshing.
                if (recyclerView.getChildAt(0).getTop() == 0)
                    swipeRefreshLayout.setEnabled(true);
                else
                    swipeRefreshLayout.setEnabled(false);
            }
        });
        informationAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, Object data) {
                String id = list_infor.get(position).getArticleId();
                toInformation(id);
            }
        });
        initBanner(headView);
        initRecycleView(headView);
    }

    private void initRecycleView(View rootView) {
        recyclerView_course = (RecyclerView) rootView.findViewById(R.id.recycle_view_home);
        recyclerView_course.setLayoutManager(new LinearLayoutManager(mContext));
        homeCourseAdapter = new HomeCourseAdapter();
        recyclerView_course.setAdapter(homeCourseAdapter);
    }

    private void initBanner(View rootView) {
        rl_banner = (RelativeLayout) rootView.findViewById(R.id.rl_banner);
        bannerView = (MZBannerView) rootView.findViewById(R.id.banner_view);
        bannerView.setIndicatorVisible(false);
        bannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {

                HomeBannerBean bean = list.get(position);

                // Types other than course, article and link are ignored. ext carries the course
                // id, the article id or the URL, depending on the type.
                if (bean.getType().equals("course")) {
                    toCourse(bean.getExt());
                } else if (bean.getType().equals("article")) {
                    toInformation(bean.getExt());
                } else if (bean.getType().equals("link")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", bean.getTitle());
                    bundle.putString("url", bean.getExt());
                    WebViewActivity.actionStart(mContext, bundle);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_img_right:
                ToastUtil.show("搜索");
                break;
        }
    }

    /**
     * createView inflates the page once and keeps its ImageView; onBind then only loads the
     * thumbnail URL into it.
     */
    public static class BannerViewHolder implements MZViewHolder<HomeBannerBean> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_viewpager, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, HomeBannerBean data) {
            BaseImageManager.loadUrlImage(context, mImageView, data.getThumb());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll stops when the fragment is paused and restarts in onResume under the same
        // more-than-one-page rule.
        bannerView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (list.size() > 1)
            bannerView.start();
    }

    @Override
    public void onReceiveMessage(MessageEvent messageEvent) {
        super.onReceiveMessage(messageEvent);
        switch (messageEvent.getType()) {
            case MessageEvent.ENTER_COURSE:
                // The event body is cast to a String and used as the course id.
                String ext = (String) messageEvent.getMessageBody();
                toCourse(ext);
                break;
        }
    }

    private void toInformation(String id) {
        Bundle bundle = new Bundle();
        // The article id is passed to the detail screen under the key "id".
        bundle.putString("id", id);
        InforDetailActivity.actionStart(mContext, bundle);
    }

    //跳转课程详情
    private void toCourse(String id) {

        String token;
        if (PreferenceHelper.getUserInfo() == null)
            token = "";
        else
            token = PreferenceHelper.getUserInfo().getToken();

        // The public course data decides the target screen: isBuy 0 opens the unpurchased course
        // screen, 1 opens the course project screen, and any other value opens nothing. The whole
        // bean goes along as a Serializable under "coursePublicBean".
        appApi.getCoursePublic(id, token, Util.getTime(), Util.getSignature(id, token, Util.getTime()))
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


}
