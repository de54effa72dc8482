/*
 * Shows the user's answers in two tabs that both use MyAnswerFragment. init reads the user id from
 * the "id" extra, and initViewPager hands it to the PagerAdapter. init therefore has to run before
 * initViewPager, or the adapter is built with a null id.
 */
package com.telmelin.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.telmelin.R;
import com.telmelin.activity.TabActivity;
import com.telmelin.adapter.PagerAdapter;
import com.telmelin.fragment.mine.course.MyAnswerFragment;

/**
 * @Desc: 我的回答
 */

public class MyAnswerActivity extends TabActivity{

    public static void actionStart(Context context, Bundle bundle) {
        Intent starter = new Intent(context, MyAnswerActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    private String user_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initToolBar();
        setTitle(R.string.my_answer);
    }

    @Override
    protected void init() {
        super.init();
        // If the "id" key is missing, user_id is null and null is what the adapter receives.
        user_id = getIntent().getExtras().getString("id");
    }

    @Override
    protected void initViewPager() {
        mTabTitles = setTabTitles();
        mFragments = setFragments();
        // The single user id is passed where DealActivity passes a per-tab status array.
        pagerAdapter = new PagerAdapter(mContext, getSupportFragmentManager(), mTabTitles, mFragments, user_id);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public String[] setFragments() {
        // The same fragment class fills both tabs, and the tab labels come from array_my_answer.
        return new String[]{MyAnswerFragment.class.getName(), MyAnswerFragment.class.getName()};
    }

    @Override
    public String[] setTabTitles() {
        return getResources().getStringArray(R.array.array_my_answer);
    }
}
