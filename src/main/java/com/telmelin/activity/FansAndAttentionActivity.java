package com.telmelin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.fragment.XRecyclerViewFragment;
import com.telmelin.fragment.fans.FansFragment;
import com.telmelin.fragment.fans.FollowFragment;
import com.calrorio.event.MessageEvent;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.UnReadBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.TabLineUtil;
import com.calrorio.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FansAndAttentionActivity extends ActionBarBaseActivity {
    private ViewPager viewPager;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private String[] mTabTitles;
    private List<ImageView> img_list = new ArrayList<>();
    private MinePagerAdapter minePagerAdapter;
    private Bundle bundle;
    public String userId ;
    private UnReadBean unReadBeanNum;
    private ImageView img_back;
    private int position;
    public static void actionStart(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FansAndAttentionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMultiStateView(R.layout.activity_fans_and_attention);
        initView();
        setClickListener();
    }

    private void setClickListener() {
        img_back.setOnClickListener(this);
    }

    private void initView() {
        bundle = getIntent().getExtras();
        userId = bundle.getString("userid");
        position = bundle.getInt("position");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.vp_fans_follow);
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(position ==1){
                    if(unReadBeanNum.getFollower()>0){
                        img_list.get(0).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        img_back = (ImageView)findViewById(R.id.img_back);
        getUnread();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().post(new MessageEvent<String>(userId,MessageEvent.RESET_USERID));
    }

    /**
     * @description 初始化viewpager
     */
    private void initViewPager(){
        mTabTitles = new String[]{"粉丝", "关注"};
        minePagerAdapter = new MinePagerAdapter(getSupportFragmentManager(), mTabTitles);
        viewPager.setAdapter(minePagerAdapter);
        viewPager.setCurrentItem(position);
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tabView = minePagerAdapter.getTabView(i);
            ImageView imageView = (ImageView) tabView.findViewById(R.id.iv_tab_red);
            img_list.add(imageView);
            if(userId.equals(PreferenceHelper.getUserId())){
                // 查看的是当前登录用户自己的列表
                if(unReadBeanNum.getFollower()!=0 && i == 0){
                    imageView.setVisibility(View.VISIBLE);
                }else{
                    imageView.setVisibility(View.GONE);
                }
            }else{
                imageView.setVisibility(View.GONE);
            }
            tabLayout.getTabAt(i).setCustomView(tabView);
        }
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLineUtil.setIndicator(tabLayout,40,40);
            }
        });
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            default:break;
        }
    }
    private void getUnread() {
        String time = Util.getTime();
        appApi.getUnRead(PreferenceHelper.getUserInfo().getToken(), time, Util.getSignature(PreferenceHelper.getUserInfo().getToken(),time))
                .compose(RxResultHelper.<UnReadBean>handleResult())
                .compose(RxSchedulersHelper.<UnReadBean>applySchedulers())
                .subscribe(new AppSubscriber<UnReadBean>(this) {
                    @Override
                    public void call(UnReadBean unReadBean) {
                        if(img_list.size()!=0){
                            if(unReadBean.getFollower() != 0){
                                img_list.get(0).setVisibility(View.VISIBLE);
                            }else{
                                img_list.get(0).setVisibility(View.GONE);
                            }
                        }else{
                            unReadBeanNum = unReadBean;
                            initViewPager();
                        }

                    }
                });
    }

    @Override
    public void onReceiveMessage(MessageEvent messageEvent) {
        super.onReceiveMessage(messageEvent);
        if(messageEvent.getType() == MessageEvent.REFRESH_FANS_CIRCLE){
            if(((String)messageEvent.getMessageBody()).equals(MessageEvent.REFRESH)){
                getUnread();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getUnread();
    }

    private class MinePagerAdapter extends FragmentStatePagerAdapter {
        private String[] tabTitles;
        public MinePagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.tabTitles = titles;
        }
        @Override
        public Fragment getItem(int position) {
            XRecyclerViewFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new FansFragment(userId);
                    break;
                case 1:
                    fragment = new FollowFragment(userId);
                    break;
                default:
                    fragment = null;
                    break;
            }
            return fragment;
        }
        public View getTabView(int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.custom_title_layout, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_tab_title);
            tv.setText(tabTitles[position]);
            return view;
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

    @Override
    public int getBaseView() {
        return R.layout.activity_actionbar_base;
    }
}
