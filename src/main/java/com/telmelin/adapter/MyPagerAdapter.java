/*
 * Supplies one question fragment per QuestionBean to a ViewPager; FragmentStatePagerAdapter lets
 * pages that are off screen be destroyed and built again. When type is 6 each page is an
 * AnalysisFragment; otherwise it is an AnswerFragment that also receives the shared answer map.
 * Every fragment gets the whole list, the total-size string, its own position, the subject and the
 * type.
 */
package com.telmelin.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telmelin.fragment.question.AnalysisFragment;
import com.telmelin.fragment.question.AnswerFragment;
import com.calrorio.model.QuestionBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPagerAdapter extends FragmentStatePagerAdapter {
    private List<QuestionBean> list;
    private Context mContext;
    /**
     * A display total passed to each fragment as a string; the first constructor takes it from
     * list.size(), the others take it from the caller, so it can differ from getCount.
     */
    private String size = "0";
    /**
     * Stays an empty map unless the map constructor supplies one; the same map instance goes to
     * every AnswerFragment.
     */
    private Map<String, String> map = new HashMap<String, String>();
    private String model;// 科目
    private int type;// 答题类型

    public MyPagerAdapter(Context context, FragmentManager fm, List<QuestionBean> list, String model, int type) {
        super(fm);
        this.model = model;
        this.list = list;
        this.mContext = context;
        this.type = type;
        size = String.valueOf(list.size());
    }

    public MyPagerAdapter(Context context, FragmentManager fm, List<QuestionBean> list,
                          String size, String model, int type) {
        super(fm);
        this.model = model;
        this.list = list;
        this.mContext = context;
        this.type = type;
        this.size = size;
    }

    public MyPagerAdapter(Context context, FragmentManager fm, List<QuestionBean> list,
                          Map<String, String> map, String size, String model, int type) {
        super(fm);
        this.model = model;
        this.list = list;
        this.mContext = context;
        this.type = type;
        this.size = size;
        this.map = map;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment;
        // Type 6 is the only value that builds analysis pages; every other type builds answer
        // pages.
        if (type == 6) {
            fragment = new AnalysisFragment(list, this.size, position, model, this.type);
        } else {
            fragment = new AnswerFragment(list, map, size, position, model, this.type);
        }

        return fragment;
    }

    @Override
    public int getCount() {

        // The page count always follows the list itself, not the size string.
        return list.size();
    }

}
