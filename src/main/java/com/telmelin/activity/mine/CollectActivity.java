/*
 * Shows the user's saved items on a tabbed pager with three pages: courses, a general collection
 * and news. The caller passes the starting tab index as text in the "from" extra. onCreate parses
 * that index and selects the page after the base class has run, so it relies on the pager that
 * initView builds.
 */
package com.telmelin.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.activity.TabActivity;
import com.telmelin.fragment.mine.CollectFragment;
import com.telmelin.fragment.mine.CourseCollectFragment;
import com.telmelin.fragment.mine.NewsCollectFragment;

/**
 * @Desc: 收藏
 */

public class CollectActivity extends TabActivity {

    private String id;

    /**
     * The NEW_TASK flag lets a non-Activity context start this screen. The id is the tab index as
     * a string, so "2" opens the third page, which is news.
     */
    public static void actionStart(Context context, String id) {
        Intent starter = new Intent(context, CollectActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra("from", id);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initToolBar();
        setTitle(R.string.collect);

        id = getIntent().getStringExtra("from");
        // If the "from" extra is missing or not numeric, Integer.parseInt throws and the screen
        // fails to open.
        viewPager.setCurrentItem(Integer.parseInt(id));

    }


    @Override
    protected void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tl_titles);
        viewPager = (ViewPager) findViewById(R.id.viewpager_error);
        setSpace(25);
        text_exercise_again = (TextView) findViewById(R.id.text_exercise_again);
        text_exercise_again.setOnClickListener(this);
        // The pager is built only after both tabLayout and viewPager have been looked up, since it
        // needs both views.
        initViewPager();
    }

    @Override
    public String[] setFragments() {
        // Each class name is matched to a tab title in array_collect by position, so the two
        // arrays must keep the same order.
        return new String[]{CourseCollectFragment.class.getName(), CollectFragment.class.getName(), NewsCollectFragment.class.getName()};
    }

    @Override
    public String[] setTabTitles() {
        return getResources().getStringArray(R.array.array_collect);
    }

}
