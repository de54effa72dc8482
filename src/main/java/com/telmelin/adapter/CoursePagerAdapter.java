/*
 * Feeds a tabbed pager in which each page is a fragment built by class name from mFragments. Every
 * page receives the same CoursePublicBean as its "course" argument. Page count and titles both
 * come from tabTitles, so mFragments must hold at least as many names as there are titles.
 */
package com.telmelin.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calrorio.model.CoursePublicBean;

public class CoursePagerAdapter extends FragmentStatePagerAdapter {
    private Context mContext;
    private String[] mFragments;
    private String[] tabTitles;
    private CoursePublicBean coursePublicBean;


    public CoursePagerAdapter(FragmentManager fm, String[] tabTitles, String[] mFragments, Context context, CoursePublicBean coursePublicBean) {
        super(fm);
        this.tabTitles = tabTitles;
        this.mFragments = mFragments;
        this.mContext = context;
        this.coursePublicBean = coursePublicBean;
    }

    @Override
    public Fragment getItem(int position) {

        // Instantiated by class name, so each entry in mFragments must name a Fragment subclass; a
        // new fragment and Bundle are made on every call.
        Fragment fragment = Fragment.instantiate(mContext, mFragments[position]);
        Bundle bundle = new Bundle();
        bundle.putSerializable("course", coursePublicBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

}
