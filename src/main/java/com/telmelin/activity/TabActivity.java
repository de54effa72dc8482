/*
 * Abstract base for screens that show fragments in a ViewPager tied to a TabLayout. Subclasses
 * supply the tab titles and fragment names; onCreate inflates the shared layout, calls the init
 * hook and then builds the pager. A bottom layout with a clickable control can be shown or hidden
 * by callers.
 */
package com.telmelin.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.adapter.PagerAdapter;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.utils.TabLineUtil;

public abstract class TabActivity extends ActionBarBaseActivity {

    protected PagerAdapter pagerAdapter;
    protected String[] mTabTitles;
    protected String[] mFragments;
    protected View rootView;
    protected TextView text_exercise_again;

    /**
     * This is called once from initViewPager, and its result is passed to PagerAdapter alongside
     * the fragment names.
     */
    public abstract String[] setTabTitles();

    public abstract String[] setFragments();

    protected TabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    public int getBaseView() {
        return R.layout.activity_actionbar_base;
    }

    /**
     * An empty hook that runs after the content view is set but before initView. Subclasses can
     * prepare state here that setTabTitles or setFragments rely on.
     */
    protected void init(){}

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMultiStateView(R.layout.activity_error_exercise);
        // This inflates a second copy of the layout with no parent and keeps it unattached, so
        // findViewById on the Activity does not search it.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_error_exercise, null, false);
        init();
        initView();
    }

    protected void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tl_titles);
        viewPager = (ViewPager) findViewById(R.id.viewpager_error);
        // Applies 40 as both space values passed to TabLineUtil for the indicator.
        setSpace(40);
        text_exercise_again = (TextView) findViewById(R.id.text_exercise_again);
        text_exercise_again.setOnClickListener(this);
        initViewPager();
    }

    protected void setSpace(final int space){
        // The call is posted to the tab layout's queue, so it runs after the current setup pass
        // rather than before the tabs are laid out.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLineUtil.setIndicator(tabLayout, space, space);
            }
        });
    }

    /**
     * The adapter must be set on the ViewPager before setupWithViewPager, which builds the tabs
     * from that adapter.
     */
    protected void initViewPager(){
        mTabTitles = setTabTitles();
        mFragments = setFragments();
        pagerAdapter = new PagerAdapter(mContext, getSupportFragmentManager(), mTabTitles, mFragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 显示底部再次练习布局
     */
    public void showBottomView(){
        findViewById(R.id.rl_exercise_again).setVisibility(View.VISIBLE);
    }
    /**
     * 取消底部再次练习布局
     */
    public void hideBottomView(){
        findViewById(R.id.rl_exercise_again).setVisibility(View.GONE);
    }
}
