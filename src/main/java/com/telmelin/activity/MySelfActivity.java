/*
 * Shows a user's profile page: initView reads the "userid" extra and binds views, initData loads
 * the profile from the server and setMessage fills the header, and three tabs page through
 * fragments that all receive the same extras Bundle. The follow button and the "more" popup call
 * the server to follow or unfollow, swap which control is visible and post an EventBus event. A
 * scroll listener registered only between onResume and onPause recolours the toolbar as the
 * collapsing header moves. The Bundle is shared state: it becomes the fragments' arguments and is
 * also filled with extra keys before other activities are started.
 */
package com.telmelin.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.fragment.mine.course.MyCourseFragment;
import com.telmelin.fragment.mine.news.MyNewsFragment;
import com.telmelin.fragment.mine.question.MyQuestionFragment;
import com.calrorio.event.MessageEvent;
import com.calrorio.glide.BaseImageManager;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.NullBean;
import com.calrorio.model.UserMessage;
import com.calrorio.utils.ActivityUtil;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.TabLineUtil;
import com.calrorio.utils.ToastUtil;
import com.calrorio.utils.Util;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements AppBarLayout.OnOffsetChangedListener so that onOffsetChanged can restyle the toolbar
 * as the header scrolls.
 */
public class MySelfActivity extends ActionBarBaseActivity implements AppBarLayout.OnOffsetChangedListener{

    private AppBarLayout appBarLayout;
    private ImageView img_back,img_add_care,img_top,img_more;
    private LinearLayout ll_add_follow;
    private CollapsingToolbarLayout mToolBarLayout;
    private TextView text_take_care,text_send_email,text_cancel_follow,text_user_level,text_user_follow,text_user_fans;
    private Toolbar mtoolbar;

    private TabLayout tbTitles;
    private String[] mTabTitles;
    private ViewPager vpContent;
    private MinePagerAdapter minePagerAdapter;
    /**
     * The launching Intent's extras; the same instance is given to every tab fragment and later
     * gets "position" and "other_user" put into it before starting other screens.
     */
    private Bundle bundle;
    private String userId;
    private UserMessage userData;
    /**
     * Set from the server's follow flag in initData; setMessage reads it to choose between the
     * follow button and the "more" icon.
     */
    private boolean isFollow;
    private ImageView img_user_icon,img_user_sex;
    private TextView text_user_name,text_user_job,text_user_signature;
    private RelativeLayout rl_level,rl_follow,rl_fans;
    private PopupWindow popupWindow;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so a non-activity context can start this screen; the bundle must
     * carry a "userid" string, which initView reads.
     */
    public static void actionStart(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MySelfActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMultiStateView(R.layout.activity_myself);
        getWindow().setBackgroundDrawable(null);
        ActivityUtil.setStatusBarFitsByColor(this, R.color.transparent);
        // initView must come first: it sets userId, which initData sends, and it creates the popup
        // whose text views setClickListeber needs.
        initView();
        initData();
        setClickListeber();
    }

    /**
     * All listeners point to this activity's onClick; text_cancel_follow and text_send_email live
     * in the popup layout, so creatPopWindow must already have run.
     */
    private void  setClickListeber(){
        img_back.setOnClickListener(this);
        rl_fans.setOnClickListener(this);
        rl_follow.setOnClickListener(this);
        ll_add_follow.setOnClickListener(this);
        img_more.setOnClickListener(this);
        text_cancel_follow.setOnClickListener(this);
        text_send_email.setOnClickListener(this);
    }

    private void initData() {
        String time = Util.getTime();
        // The request signature is built from the same userId, token and timestamp that are sent,
        // so a single time value is reused for both.
        appApi.getUserShow(userId, userInfo.getToken(), time,
                Util.getSignature(userId, userInfo.getToken(), time))
                .compose(RxResultHelper.<UserMessage>handleResult())
                .compose(RxSchedulersHelper.<UserMessage>applySchedulers())
                .subscribe(new AppSubscriber<UserMessage>(MySelfActivity.this) {
                    @Override
                    public void call(UserMessage userMessage) {
                        userData = userMessage;
                        // A follow flag of 1 means following; any other value, including 0, is
                        // treated as not following.
                        if (userMessage.getIsFllow()==1){
                            isFollow = true;
                        }else{
                            isFollow = false;
                        }
                        setMessage();
                    }
                });
    }

    /**
     * Runs only after the profile response arrives, since every field read here comes from
     * userData.
     */
    private void setMessage() {
        BaseImageManager.loadUrlCircleImage(mContext, img_user_icon, userData.getAvatar(), R.drawable.icon_user_default, R.drawable.icon_user_default);
        BaseImageManager.loadUrlImage(mContext, img_top, userData.getAvatar(), R.drawable.icon_user_default, R.drawable.icon_user_default);
        text_user_name.setText(userData.getNickname());
        text_user_job.setText(userData.getJobName());
        text_user_signature.setText(userData.getIntro());
        text_user_fans.setText(String.valueOf(userData.getFollower()));
        text_user_follow.setText(String.valueOf(userData.getFollowing()));
        // Level is shown with a "LV" prefix, e.g. level 5 becomes "LV5".
        text_user_level.setText("LV"+userData.getLevel());
        // Only the string "1" selects the male icon; every other value gets the female icon.
        if (userData.getSex().equals("1")){
            img_user_sex.setImageResource(R.drawable.icon_sex_man);
        }else {
            img_user_sex.setImageResource(R.drawable.icon_sex_woman);
        }
        //判断是不是自己
        if (!userData.getUserId().equals(PreferenceHelper.getUserId())){
            if (isFollow){
                ll_add_follow.setVisibility(View.GONE);
                img_more.setVisibility(View.VISIBLE);
            }else {
                ll_add_follow.setVisibility(View.VISIBLE);
                img_more.setVisibility(View.GONE);
            }
        }else {//自己的主页，加关注和更多都不显示
            ll_add_follow.setVisibility(View.GONE);
            img_more.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 添加AppBarLayout的偏移量监听
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 移除AppBarLayout的偏移量监听
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    /**
     * Reads "userid" from the extras, so the launching bundle must contain it.
     */
    private void initView(){
        bundle = getIntent().getExtras();
        userId = bundle.getString("userid");
        rl_fans = (RelativeLayout)findViewById(R.id.rl_fans);rl_follow = (RelativeLayout)findViewById(R.id.rl_following);
        rl_level = (RelativeLayout)findViewById(R.id.rl_level);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        mToolBarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        mtoolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mtoolbar);
        img_back = (ImageView)findViewById(R.id.img_back);img_add_care = (ImageView)findViewById(R.id.img_add_care);
        text_take_care = (TextView)findViewById(R.id.text_take_care);img_top = (ImageView)findViewById(R.id.iv_background);
        ll_add_follow = (LinearLayout)findViewById(R.id.ll_add_follow);img_more = (ImageView)findViewById(R.id.img_more);
        img_user_sex = (ImageView)findViewById(R.id.img_user_sex);img_user_icon = (ImageView)findViewById(R.id.img_user_icon);
        text_user_name = (TextView)findViewById(R.id.text_user_name);text_user_job = (TextView)findViewById(R.id.text_user_job);
        text_user_signature = (TextView)findViewById(R.id.text_user_signature);text_user_level = (TextView)findViewById(R.id.text_level_num);
        text_user_follow = (TextView)findViewById(R.id.text_follow_num);text_user_fans = (TextView)findViewById(R.id.text_fans_num);

        tbTitles = (TabLayout)findViewById(R.id.tl_titles);
        // The indicator styling is posted to run later rather than called during onCreate.
        tbTitles.post(new Runnable() {
            @Override
            public void run() {
                TabLineUtil.setIndicator(tbTitles, 20, 20);
            }
        });
        vpContent = (ViewPager) findViewById(R.id.container);
        // A limit of 4 is more than the three pages need, so every tab fragment stays alive while
        // swiping.
        vpContent.setOffscreenPageLimit(4);
        initViewPager();
        creatPopWindow();
    }

    private void initViewPager(){
        // Tab order matches mFragments: index 0 is news, 1 is courses and 2 is questions, and
        // getCount uses this array's length.
        mTabTitles = new String[]{"动态","课程","问答"};
        minePagerAdapter = new MinePagerAdapter(getSupportFragmentManager(), mTabTitles);
        vpContent.setAdapter(minePagerAdapter);
        tbTitles.setupWithViewPager(vpContent);
    }

    /**
     * verticalOffset is 0 when the header is fully expanded and grows more negative as it
     * collapses.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int toolbarHeight = Util.dp2px(this, 44);
        int distance = Util.dp2px(getBaseContext(), 307);
        // Example: if toolbarHeight is 88 and distance is 614, the transparent style holds while
        // verticalOffset is above -438 (614 - 438 = 176 = 2 × 88). From -438 downward the white
        // style applies.
        if (distance + verticalOffset > toolbarHeight * 2) {
            changeToolbarStyle(false);
        } else {
            changeToolbarStyle(true);
        }
    }

    /**
     * isExpand true gives a white scrim with dark icons, and is passed once the header has
     * scrolled up close to the toolbar; false gives a transparent scrim with white icons over the
     * header image.
     */
    private void changeToolbarStyle(boolean isExpand) {
        if (isExpand) {
            setToolbarLayoutBackground(ContextCompat.getColor(this, R.color.white));
            img_back.setImageResource(R.drawable.icon_back_black);
            img_add_care.setImageResource(R.drawable.icon_add_care_gray);
            text_take_care.setTextColor(ContextCompat.getColor(this,R.color.color_1a));
            img_more.setImageResource(R.drawable.icon_care_more_gray);
        } else {
            setToolbarLayoutBackground(ContextCompat.getColor(this, R.color.transparent));
            img_back.setImageResource(R.drawable.icon_back);
            img_add_care.setImageResource(R.drawable.icon_add_care_white);
            text_take_care.setTextColor(ContextCompat.getColor(this,R.color.white));
            img_more.setImageResource(R.drawable.icon_care_more_white);
        }
    }

    /**
     * Sets the content scrim of the collapsing toolbar, i.e. the colour drawn behind it as it
     * collapses.
     */
    protected void setToolbarLayoutBackground(int color) {
        mToolBarLayout.setContentScrimColor(color);
    }

    private class MinePagerAdapter extends FragmentStatePagerAdapter {
        private String[] tabTitles;

        public MinePagerAdapter(FragmentManager fm, String[] mTabTitles) {
            super(fm);
            tabTitles = mTabTitles;
        }

        /**
         * Builds a new fragment from the class name stored at the same index in mFragments and
         * hands it the activity's extras Bundle, including "userid".
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = Fragment.instantiate(mContext, mFragments[position]);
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

    /**
     * Must have at least as many entries as mTabTitles, because getItem indexes this array with
     * the tab position.
     */
    private String[] mFragments = new String[]{
        MyNewsFragment.class.getName(),
        MyCourseFragment.class.getName(),
        MyQuestionFragment.class.getName()
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
     switch (v.getId()){
         case R.id.img_back:
             finish();
             break;
         case R.id.rl_fans://粉丝
             // The same bundle is reused, so "position" overwrites any earlier value before
             // FansAndAttentionActivity starts.
             bundle.putInt("position",0);//代表粉丝
             FansAndAttentionActivity.actionStart(mContext, bundle);
             break;
         case R.id.rl_following:
             bundle.putInt("position",1);//代表关注
             FansAndAttentionActivity.actionStart(mContext, bundle);
             break;
         case R.id.ll_add_follow://加关注
             addFollow();
             break;
         case R.id.img_more://更多
             showPopDialog();
             break;
         case R.id.text_cancel_follow://取消关注
             cancelFollow();
             break;
         case R.id.text_send_email://发送私信
             // Puts the loaded profile into the shared bundle and closes the popup before opening
             // the message screen.
             bundle.putSerializable("other_user",userData);
             popupWindow.dismiss();
             EmailDetailActivity.actionStart(mContext, bundle);
             break;
     }
    }

    /**
     * On success, shows the follow button again, hides "more", broadcasts CANCEL_FOLLOW so other
     * screens can react, and closes the popup the request was started from.
     */
    private void cancelFollow(){
        String time = Util.getTime();
        appApi.cancelFollow(userId,PreferenceHelper.getUserInfo().getToken(),
                time,Util.getSignature(userId,PreferenceHelper.getUserInfo().getToken(),time))
                .compose(RxSchedulersHelper.<NullBean>applySchedulers())
                .compose(RxResultHelper.<NullBean>handleResult())
                .subscribe(new AppSubscriber<NullBean>(this) {
                    @Override
                    public void call(NullBean nullBean) {
                       ll_add_follow.setVisibility(View.VISIBLE);
                       img_more.setVisibility(View.GONE);
                        EventBus.getDefault().post(new MessageEvent<>(MessageEvent.CANCEL_FOLLOW));
                        popupWindow.dismiss();
                    }
                });
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void showPopDialog(){
        if (popupWindow.isShowing()){
            popupWindow.dismiss();
        }else {
            popupWindow.showAsDropDown(img_more,0,20);
        }
    }

    /**
     * Built once from initView; the cancel and message text views it binds are later wired up by
     * setClickListeber.
     */
    private void creatPopWindow(){
        View popView = getLayoutInflater().inflate(R.layout.item_pop_follow, null, false);
        text_cancel_follow = (TextView)popView.findViewById(R.id.text_cancel_follow);
        text_send_email = (TextView)popView.findViewById(R.id.text_send_email);
        popupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        //点击popwindow区域之外的地方，popwindow就会自动消失
        popupWindow.setBackgroundDrawable(dw);
        // Together with the non-null background, outside touches reach the popup, and focus lets
        // it take key input such as back.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    /**
     * Mirrors cancelFollow: on success it hides the follow button, shows "more", shows a toast and
     * broadcasts ADD_FOLLOW.
     */
    private void addFollow(){
        String time = Util.getTime();
        appApi.addFollow(userId,PreferenceHelper.getUserInfo().getToken(),time,
                Util.getSignature(userId,PreferenceHelper.getUserInfo().getToken(),time))
                .compose(RxSchedulersHelper.<NullBean>applySchedulers())
                .compose(RxResultHelper.<NullBean>handleResult())
                .subscribe(new AppSubscriber<NullBean>(this) {
                    @Override
                    public void call(NullBean nullBean) {
                        ll_add_follow.setVisibility(View.GONE);
                        img_more.setVisibility(View.VISIBLE);
                        ToastUtil.show(R.string.add_follow);
                        EventBus.getDefault().post(new MessageEvent<>(MessageEvent.ADD_FOLLOW));
                    }
                });
    }

    @Override
    public void onReceiveMessage(MessageEvent messageEvent) {
        super.onReceiveMessage(messageEvent);
        if (messageEvent.getMessageBody().equals(MessageEvent.SELECT_QUESTION)){
            finish();
        }
    }

    @Override
    public int getBaseView() {
        return R.layout.activity_full;
    }
}
