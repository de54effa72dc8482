/*
 * Abstract base screen for course pages: a collapsing header, a tab strip and a ViewPager of
 * fragments. onCreate runs in a fixed order: layout, transparent status bar, the init hook, view
 * setup, then the initChildView hook. View setup calls the subclass's setTitles, setFragments and
 * setCourseBean, so anything those need must be ready by the end of init. While resumed, the app
 * bar's scroll offset switches the toolbar between a transparent style and a white one.
 */
package com.telmelin.activity.course;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.adapter.CoursePagerAdapter;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.model.CoursePublicBean;
import com.calrorio.utils.ActivityUtil;
import com.calrorio.utils.TabLineUtil;
import com.calrorio.utils.Util;
import com.calrorio.widgets.ScrollableAppBarLayout;

/**
 * 课程模块的基础界面
 */
public abstract class CourseActivity extends ActionBarBaseActivity implements AppBarLayout.OnOffsetChangedListener {

    protected ScrollableAppBarLayout appBarLayout;
    protected CollapsingToolbarLayout mToolBarLayout;
    protected Toolbar mtoolbar;
    protected ImageView img_back, img_share, img_collect, img_top;
    protected TextView text_title, text_collect, text_add_learn;
    protected LinearLayout ll_bottom, ll_collect;
    protected TabLayout tbTitles;
    protected ViewPager vpContent;
    /**
     * Tab titles and fragment identifiers from the subclass; CoursePagerAdapter pairs them by
     * index, so both arrays should have the same length.
     */
    protected String[] mTabTitles;
    protected String[] mFragments;
    protected CoursePagerAdapter coursePagerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMultiStateView(R.layout.activity_unlearn_course);
        // Clearing the window background leaves drawing to the layout.
        getWindow().setBackgroundDrawable(null);
        ActivityUtil.setStatusBarFitsByColor(CourseActivity.this, R.color.transparent);
        init();
        initView();
        initChildView();
    }

    private void initView() {
        appBarLayout = (ScrollableAppBarLayout) findViewById(R.id.app_bar);
        mToolBarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        mtoolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mtoolbar);
        img_top = (ImageView) findViewById(R.id.img_show_title);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        img_share = (ImageView) findViewById(R.id.img_share);
        img_share.setOnClickListener(this);
        text_title = (TextView) findViewById(R.id.text_title);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
        ll_collect.setOnClickListener(this);
        img_collect = (ImageView) findViewById(R.id.img_collect);
        text_collect = (TextView) findViewById(R.id.text_collect);
        text_add_learn = (TextView) findViewById(R.id.text_add_learn);
        text_add_learn.setOnClickListener(this);
        tbTitles = (TabLayout) findViewById(R.id.tl_titles);
        // Posted so the indicator is set after the tab strip has been laid out.
        tbTitles.post(new Runnable() {
            @Override
            public void run() {
                TabLineUtil.setIndicator(tbTitles, 20, 20);
            }
        });
        vpContent = (ViewPager) findViewById(R.id.container);
        // Replaced by the limit of 5 that initViewPager sets right after, so 5 is the value in
        // effect.
        vpContent.setOffscreenPageLimit(3);
        initViewPager();
    }

    private void initViewPager() {
        mTabTitles = setTitles();
        mFragments = setFragments();
        coursePagerAdapter = new CoursePagerAdapter(getSupportFragmentManager(),
                mTabTitles, mFragments, mContext,setCourseBean());
        vpContent.setAdapter(coursePagerAdapter);
        vpContent.setOffscreenPageLimit(5);
        // Builds one tab per page from the adapter's titles, so the adapter must be set first.
        tbTitles.setupWithViewPager(vpContent);
    }

    public abstract String[] setTitles();

    public abstract String[] setFragments();

    public abstract CoursePublicBean setCourseBean();


    @Override
    protected void onResume() {
        super.onResume();
        // 添加监听
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 移除监听
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Offset is 0 when the header is fully open and grows negative as it collapses; the header
        // height is taken as 232dp. In dp terms, the transparent style holds while 232 + offset >
        // 88: at offset 0, 232 > 88 keeps it transparent, and at offset -150, 82 ≤ 88 switches to
        // white.
        int spaceHeight = Util.dp2px(CourseActivity.this, 44);
        if (Util.dp2px(getBaseContext(), 232) + offset > 2 * spaceHeight) {
            changeToolbarStyle(false);
        } else {
            changeToolbarStyle(true);
        }
    }

    /**
     * 改变按钮样式
     */
    private void changeToolbarStyle(boolean brush) {
        // true gives a white scrim with dark back and share icons; false gives a transparent scrim
        // with light icons that show against the header image.
        if (brush) {
            setToolbarLayoutBackground(ContextCompat.getColor(this, R.color.white));
            img_back.setImageResource(R.drawable.icon_back_black);
            img_share.setImageResource(R.drawable.icon_share);
        } else {
            setToolbarLayoutBackground(ContextCompat.getColor(this, R.color.transparent));
            img_back.setImageResource(R.drawable.icon_back);
            img_share.setImageResource(R.drawable.icon_share_white);
        }
    }

    protected void setToolbarLayoutBackground(@ColorInt int color) {
        mToolBarLayout.setContentScrimColor(color);
    }

    /**
     * Hook run before any view is found, so views are not available inside it.
     */
    protected void init() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back button is handled here; share, collect and add-learn also send clicks to
        // this method, so an override can handle them.
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }

    /**
     * Hook run after the pager and tabs exist, for subclass-specific view setup.
     */
    protected void initChildView() {

    }

    @Override
    public int getBaseView() {
        // Uses the full-screen base layout, because this screen sets up its own Toolbar as the
        // action bar.
        return R.layout.activity_full;
    }
}
