/*
 * Shows the user's coupons in three tabs (unused, used and expired), each built from
 * MyCouponFragment. init reads the CouponListBean from the extras. Both the tab titles and the
 * PagerAdapter are built from it, so init must run before initViewPager.
 */
package com.telmelin.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.telmelin.R;
import com.telmelin.activity.TabActivity;
import com.telmelin.adapter.PagerAdapter;
import com.telmelin.fragment.course.MyCouponFragment;
import com.calrorio.model.CouponListBean;

/**
 * 我的优惠券
 */

public class MyCouPonActivity extends TabActivity {
    private CouponListBean couponListBean;

    /**
     * The bundle must carry a serializable CouponListBean under "coupon".
     */
    public static void actionStart(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MyCouPonActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        super.init();
        couponListBean = (CouponListBean) getIntent().getExtras().getSerializable("coupon");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolBar();
        setTitle(R.string.my_coupon);
        showRightText();
        setSpace(24);
    }

    @Override
    protected void initViewPager() {
        mTabTitles = setTabTitles();
        mFragments = setFragments();
        pagerAdapter = new PagerAdapter(mContext, getSupportFragmentManager(), mTabTitles, mFragments, couponListBean);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public String[] setFragments() {
        // The three tabs use the same fragment class; the pager adapter also receives the coupon
        // bean.
        return new String[]{MyCouponFragment.class.getName(), MyCouponFragment.class.getName(), MyCouponFragment.class.getName()};
    }

    @Override
    public String[] setTabTitles() {
        // Each title carries its list size. For example, 2 unused, 0 used and 1 expired coupons
        // give "未使用(2)", "已使用(0)" and "已过期(1)".
        return new String[]{"未使用" + "(" + couponListBean.getUnused().size() + ")", "已使用" + "(" + couponListBean.getUsed().size() + ")", "已过期" + "(" + couponListBean.getExpire().size() + ")"};
    }


}
