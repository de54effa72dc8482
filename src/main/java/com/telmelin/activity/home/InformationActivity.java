/*
 * Shows a paged list of articles with a banner above it. Each load asks for the banner items and
 * for the current list page; the two requests run independently. The banner is shown only when it
 * has items. A refresh replaces the list, a load-more appends to it, and an empty load-more page
 * ends further loading. Tapping a banner page or a list item opens InforDetailActivity with that
 * article's id. The paging fields mCurrentPageIndex, mPageSize and mCurrentAction come from
 * XRecycleViewActivity. Banner scrolling stops in onPause and starts again in onRestart.
 */
package com.telmelin.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.telmelin.R;
import com.telmelin.activity.XRecycleViewActivity;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.InformationAdapter;
import com.calrorio.glide.BaseImageManager;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.InformationBean;
import com.calrorio.model.ResultBean;
import com.calrorio.utils.Util;
import com.calrorio.widgets.mzbanner.MZBannerView;
import com.calrorio.widgets.mzbanner.holder.MZHolderCreator;
import com.calrorio.widgets.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

public class InformationActivity extends XRecycleViewActivity {
    /**
     * Kept in step with the adapter's contents, so a clicked position can be mapped to an article
     * id. It is replaced on refresh and extended on load-more.
     */
    private List<InformationBean> list = new ArrayList<>();
    private List<InformationBean> list_banner = new ArrayList<>();
    private MZBannerView bannerView;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, InformationActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the screen be started from a Context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void setUpData() {
        // Passing false lets the list subscriber run AppSubscriber's own onStart on the first
        // load; loadData passes true, which skips it.
        initData(false);


    }

    @Override
    protected void loadData() {
        super.loadData();
        initData(true);
    }

    private void initData(boolean show) {
        String time = Util.getTime();
        // The banner request signs only the time.
        appApi.getInformationBanner(time, Util.getSignature(time))
                .compose(RxResultHelper.<ResultBean<InformationBean>>handleResult())
                .compose(RxSchedulersHelper.<ResultBean<InformationBean>>applySchedulers())
                .subscribe(new AppSubscriber<ResultBean<InformationBean>>(this) {
                    // The empty onStart skips AppSubscriber's start behaviour for the banner
                    // request.
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void call(ResultBean<InformationBean> informationBeanResultBean) {
                        list_banner = informationBeanResultBean.getList();
                        // At least one item is needed to show the banner; with none it is hidden
                        // and its pages are not set.
                        if (list_banner.size() > 0) {
                            bannerView.setVisibility(View.VISIBLE);
                            setBanner(list_banner);

                        } else {
                            bannerView.setVisibility(View.GONE);
                        }
                    }
                });
        // Sent straight after the banner request is subscribed, without waiting for its result.
        getInformation(show);
    }

    private void setBanner(final List<InformationBean> list_vp) {
        bannerView.setIndicatorVisible(true);
        bannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                // The position indexes list_vp, the same list passed to setPages below.
                toInforDetail(list_vp.get(position).getArticleId());
            }
        });
        bannerView.setPages(list_vp, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });
        bannerView.start();

    }

    private void getInformation(final boolean show) {
        // The signature covers the page index, mPageSize, the empty third field and the time, in
        // that order.
        String time = Util.getTime();
        appApi.getInformationList(String.valueOf(mCurrentPageIndex), String.valueOf(mPageSize), "", time,
                Util.getSignature(String.valueOf(mCurrentPageIndex), String.valueOf(mPageSize), "", time))
                .compose(RxSchedulersHelper.<ResultBean<InformationBean>>applySchedulers())
                .compose(RxResultHelper.<ResultBean<InformationBean>>handleResult())
                .subscribe(new AppSubscriber<ResultBean<InformationBean>>(this) {
                    @Override
                    public void onStart() {
                        // show is true for loadData reloads, so only the first load from setUpData
                        // gets the superclass onStart.
                        if (!show) {
                            super.onStart();
                        }
                    }

                    @Override
                    public void call(ResultBean<InformationBean> beanCommonRecyclerResultBean) {
                        // Action 1 is a refresh: the view is reset and both list and adapter take
                        // the new page. Otherwise the page is appended. For example, a load-more
                        // that returns 0 items appends nothing and calls noMoreLoading.
                        if (mCurrentAction == 1) {
                            mRecyclerView.reset();
                            list = beanCommonRecyclerResultBean.getList();
                            adapter.replace(list);
                        } else {
                            if (beanCommonRecyclerResultBean.getList().size() > 0) {
                                list.addAll(beanCommonRecyclerResultBean.getList());
                                adapter.append(beanCommonRecyclerResultBean.getList());
                            } else {
                                mRecyclerView.noMoreLoading();
                            }
                        }
                        // Called on both success and error, so the list's refresh or load-more
                        // state always ends.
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
        initToolBar();
        showImageSearch();
        setTitle("资讯");
        hideTopHeader(true);

    }

    @Override
    protected void setUpView() {
        // bannerView sits in the header inflated from header_information, the layout returned by
        // setHeaderViewResourceID.
        bannerView = (MZBannerView) header.findViewById(R.id.banner_view);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object model) {
                // Relies on list matching the adapter order to turn a position into an article id.
                toInforDetail(list.get(position).getArticleId());
            }
        });
    }

    private void toInforDetail(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        InforDetailActivity.actionStart(mContext, bundle);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_img_search:
                SearchActivity.actionStart(mContext);
                break;
        }
    }

    @Override
    protected BaseRecyclerAdapter setAdapter() {
        return new InformationAdapter(false);
    }

    @Override
    public void onPause() {
        // Stopping the banner here keeps it from turning pages while the screen is not in front.
        super.onPause();
        //停止翻页
        bannerView.pause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Scrolling starts again when the activity returns from the stopped state.
        bannerView.start();
    }

    @Override
    protected int setHeaderViewResourceID() {
        return R.layout.header_information;
    }

    /**
     * createView inflates item_viewpager and keeps its ImageView. onBind then loads the item's
     * thumb URL into that ImageView, so it depends on createView having run first.
     */
    public static class BannerViewHolder implements MZViewHolder<InformationBean> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.item_viewpager, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, InformationBean data) {
            // 数据绑定
            BaseImageManager.loadUrlImage(context, mImageView, data.getThumb());


        }
    }
}
