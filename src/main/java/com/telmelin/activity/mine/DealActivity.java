/*
 * Lists the user's orders in four tabs that all use the same fragment class. Each tab is told
 * apart by the status string in types, which goes to the PagerAdapter in tab order. init reads the
 * starting tab from the "type" extra, and initViewPager selects that tab. Two bus messages work as
 * a pair: COURSE_ID stores a course id in a static field, and a later PAY_SUCCESS fetches that
 * course and opens the matching course screen.
 */
package com.telmelin.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.telmelin.R;
import com.telmelin.activity.TabActivity;
import com.telmelin.activity.course.CourseProjectActivity;
import com.telmelin.activity.course.UnLearnCourseActivity;
import com.telmelin.adapter.PagerAdapter;
import com.telmelin.fragment.mine.course.AllDealFragment;
import com.calrorio.event.MessageEvent;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.http.RxSubscriber;
import com.calrorio.model.CoursePublicBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.TabLineUtil;
import com.calrorio.utils.Util;

/**
 * @Desc: 交易
 */

public class DealActivity extends TabActivity {

    /**
     * The status filter for each tab, by index. The empty string is the "all" tab, and the order
     * matches the titles in array_my_deal and the four fragments.
     */
    private String[] types = new String[]{"", "created", "paid", "cancelled"};
    //全部，待付款,已支付,已失效

    private int type;


    /**
     * This is static, so every instance shares it and it keeps its value until the next COURSE_ID
     * message. PAY_SUCCESS is acted on only while it is non-null.
     */
    public static String courseId;


    /**
     * The id is the tab index, from 0 to 3, matching the types array. For example, 2 opens the
     * "paid" tab.
     */
    public static void actionStart(Context context, int id) {
        Intent starter = new Intent(context, DealActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra("type", id);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initToolBar();
        setTitle(R.string.my_deal);
    }

    @Override
    protected void init() {
        super.init();
        // With no "type" extra, the default of 0 opens the "all" tab.
        type = getIntent().getIntExtra("type", 0);
    }

    /**
     * This ignores sp and instead sets a fixed 10 and 10 indicator through TabLineUtil. post
     * defers the call to the UI queue so the tabs exist when it runs.
     */
    @Override
    protected void setSpace(int sp) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLineUtil.setIndicator(tabLayout, 10, 10);
            }
        });
    }


    @Override
    protected void initViewPager() {
        mTabTitles = setTabTitles();
        mFragments = setFragments();
        // The types array is passed to the adapter so each AllDealFragment instance can receive
        // its own status filter.
        pagerAdapter = new PagerAdapter(mContext, getSupportFragmentManager(), mTabTitles, mFragments, types);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(type);
        // A limit of 4 is at least the three neighbours any of the four tabs has, so every tab's
        // page is kept once created.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public String[] setFragments() {
        return new String[]{AllDealFragment.class.getName(), AllDealFragment.class.getName(), AllDealFragment.class.getName(), AllDealFragment.class.getName()};
    }

    @Override
    public String[] setTabTitles() {
        return getResources().getStringArray(R.array.array_my_deal);
    }

    @Override
    public void onReceiveMessage(MessageEvent event) {
        super.onReceiveMessage(event);
        // A PAY_SUCCESS is ignored unless a COURSE_ID message has first stored a course id.
        if (event.getType() == MessageEvent.COURSE_ID) {
            courseId = (String) event.getMessageBody();
        }

        if (event.getType() == MessageEvent.PAY_SUCCESS) {

            if (courseId != null){
                goToCourseDetail();
            }
        }
    }

    private void goToCourseDetail() {
        // The request is signed over the course id, the token and the time, in the same order as
        // the request arguments.
        appApi.getCoursePublic(courseId, PreferenceHelper.getUserInfo().getToken(), Util.getTime(), Util.getSignature(courseId, PreferenceHelper.getUserInfo().getToken(), Util.getTime()))
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.handleResult())
                .subscribe(new RxSubscriber<CoursePublicBean>(rootView) {
                    @Override
                    public void onNext(CoursePublicBean coursePublicBean) {
                        super.onNext(coursePublicBean);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("coursePublicBean", coursePublicBean);


                        // An isBuy of 0 opens the not-yet-bought course screen and 1 opens the
                        // course project screen. Any other value opens nothing.
                        if (coursePublicBean.getIsBuy() == 0) {
                            //没购买
                            UnLearnCourseActivity.actionStart(mContext, bundle);

                        } else if (coursePublicBean.getIsBuy() == 1) {
                            //已购买
                            CourseProjectActivity.actionStart(mContext, bundle);
                        }
                    }
                });
    }
}
