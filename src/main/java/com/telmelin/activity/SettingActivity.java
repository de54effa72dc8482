/*
 * Shows the settings screen for the user carried in the launch Bundle. It loads the avatar,
 * reports the size of the image cache folder and restores three boolean preferences into
 * checkboxes that write back on every change. The clear-cache and logout actions each ask for
 * confirmation in a dialog; the other rows open further screens. Logout clears the stored user,
 * returns to the home screen and broadcasts LOGIN_OUT over EventBus. Avatar changes arrive through
 * receiveMessage and reload the round icon.
 */
package com.telmelin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telmelin.R;
import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.calrorio.event.MessageEvent;
import com.calrorio.glide.BaseImageManager;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.global.Constants;
import com.calrorio.model.UserMessage;
import com.calrorio.utils.PreferenceHelper;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends ActionBarBaseActivity{

    private RelativeLayout rl_clear_cache,rl_user,rl_post_suggest,rl_about_us;
    private TextView text_cache,text_out;           //缓存大小， 退出登录
    private BaseAnimatorSet bas_in,bas_out;        //弹窗加载动效
    private ImageView img_user_icon;                //用户头像
    private Bundle bundle;      //传递过来的用户信息及头像地址
    private UserMessage userMessage;
    private String img_url;

    private CheckBox check_download_without_wifi, check_play_without_wifi, check_play_self;

    /**
     * The bundle must hold a serializable UserMessage under "userMessage", because initView casts
     * it and reads its avatar.
     */
    public static void actionStart(Context context, Bundle bundle) {    //启动设置界面
        Intent intent = new Intent(context, SettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMultiStateView(R.layout.activity_setting);
        initTitle();
        initView();
        setClickListener();
    }

    /**
     * 设置监听器
     */
    private void setClickListener() {
        rl_clear_cache.setOnClickListener(this);
        rl_user.setOnClickListener(this);
        rl_post_suggest.setOnClickListener(this);
        rl_about_us.setOnClickListener(this);
        text_out.setOnClickListener(this);

        // These listeners are attached only after initView has restored the saved states.
        // Restoring the checkboxes therefore does not write the same values straight back to the
        // preferences.
        check_download_without_wifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceHelper.putBoolean("is_download_without_wifi", isChecked); // 是否允许非wifi下载视频
            }
        });
        check_play_without_wifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceHelper.putBoolean("is_play_without_wifi", isChecked);
            }
        });
        check_play_self.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceHelper.putBoolean("is_play_self", isChecked);
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        title.setText(R.string.setting);
        bundle = getIntent().getExtras();
        // A missing "userMessage" entry leaves userMessage null, and the avatar load on the next
        // lines would then fail.
        userMessage = (UserMessage) bundle.getSerializable("userMessage");
        rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_cache_clear);
        rl_user = (RelativeLayout) findViewById(R.id.rl_user);
        rl_post_suggest = (RelativeLayout) findViewById(R.id.rl_post_suggest);
        text_cache = (TextView) findViewById(R.id.text_cache_size);
        text_out = (TextView) findViewById(R.id.text_login_out);
        rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
        img_user_icon = (ImageView) findViewById(R.id.img_user_icon);
        // The default user icon serves as both the placeholder and the fallback image.
        BaseImageManager.loadUrlCircleImage(mContext,img_user_icon,userMessage.getAvatar(),R.drawable.icon_user_default,R.drawable.icon_user_default);
        getImageCache();
        bas_in = new BounceTopEnter();
        bas_out = new SlideBottomExit();

        check_play_without_wifi = (CheckBox) findViewById(R.id.check_play_without_wifi);
        check_download_without_wifi = (CheckBox) findViewById(R.id.check_down_without_wifi);
        check_play_self = (CheckBox) findViewById(R.id.check_play_self);

        // The stored values are restored with per-key defaults: download and self-play start off,
        // while play without Wi-Fi starts on when nothing has been saved yet.
        check_download_without_wifi.setChecked(PreferenceHelper.getBoolean("is_download_without_wifi", false));
        check_play_without_wifi.setChecked(PreferenceHelper.getBoolean("is_play_without_wifi", true));
        check_play_self.setChecked(PreferenceHelper.getBoolean("is_play_self", false));
    }

    /**
     * 获得缓存image大小
     */
    private void getImageCache() {
        // If the cache folder does not exist, the label keeps whatever text the layout gives it.
        File file = new File(Constants.ImageCachePath);
        if (file.exists()) {
            long count = getCacheSize(file);
            // Bytes are converted to megabytes and shown with one decimal place. For example,
            // 3,670,016 bytes is 3670016 / 1024 / 1024 = 3.5, which shows as "3.5M".
            float size = (float) count / 1024 / 1024;   //文件大小转换
            text_cache.setText(String.format("%.1f%s", size, "M"));
        }
    }

    /**
     * 各个跳转页面操作
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_cache_clear:
                buildDialog("确定要清除缓存吗？","取消", new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },"确定", new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        // Glide's disk cache clear has to run off the main thread, so it runs on a
                        // plain background thread.
                        new Thread(new Runnable() {//在子线程中清除磁盘缓存
                            @Override
                            public void run() {
                                Glide.get(mContext).clearDiskCache();   //清除image缓存
                            }
                        }).start();
                        // The label is set to 0.0M right away and does not wait for the background
                        // clear to finish.
                        text_cache.setText("0.0M");
                    }
                }).show();
                break;
            case R.id.rl_user:
                UserMessageActivity.actionStart(mContext);
                break;
            case R.id.rl_post_suggest:
                MessageOnlineActivity.actionStart(mContext);
                break;
            case R.id.text_login_out:               //退出登录
                getDialog();
                break;
            case R.id.rl_about_us:                  //关于我们
                AboutUsActivity.actionStart(mContext);
                break;
        }
    }

    /**
     * 显示暂退登录弹窗
     */
    private void getDialog() {
        // The dialog is shown before its button listeners are set. The first listener closes it
        // with the exit animation; the second one performs the logout.
        final NormalDialog dialog = new NormalDialog(mContext);
        dialog.isTitleShow(true).titleTextColor(Color.parseColor("#D0021B"))
                .style(1)
                .content("确定退出登录吗？")
                .contentTextSize(16)
                .contentTextColor(Color.parseColor("#1A1A1A"))
                .btnTextSize(16f)                   //设置btn文字大小
                .btnTextColor(Color.parseColor("#D0021B"), Color.parseColor("#D0021B"))
                .showAnim(bas_in)
                .show();

        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismissAnim(bas_out);
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // The logout order is: close the dialog, remove the stored user info,
                        // clear the user id, open the home screen, tell EventBus subscribers about
                        // LOGIN_OUT, and finally close this screen.
                        dialog.dismiss();
                        PreferenceHelper.remove(PreferenceHelper.USERINFO);//清除用户信息
                        PreferenceHelper.setUserId("");
                        HomeActivity.actionStart(mContext);                         //登出返回首页
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.LOGIN_OUT));
                        SettingActivity.this.finish();
                    }
                });
    }

    /**
     * 获取文件夹大小
     */
    private long getCacheSize(File file) {
        // Adds up the byte lengths of all files under the folder, recursing into subfolders. A
        // folder that cannot be listed contributes 0.
        long size = 0;
        File[] fileList = file.listFiles();
        if (fileList != null) {
            for (File child : file.listFiles()) {   //遍历文件夹里的文件
                if (!child.isDirectory()) {
                    size = size + child.length();
                } else {    //如果下面还有文件
                    size = size + getCacheSize(child);  //递归文件夹内文件大小叠加
                }
            }
        }
        return size;
    }

    @Override
    public int getBaseView() {
        return R.layout.activity_actionbar_base;
    }

    @Override
    public void receiveMessage(MessageEvent messageEvent) {
        super.receiveMessage(messageEvent);
        // A CHANGE_AVATAR event carries the new avatar URL as a String. It is kept in img_url and reloaded
        // into the round icon.
        if(messageEvent.getType() == MessageEvent.CHANGE_AVATAR){      //接收到修改的头像信息
            img_url = (String) messageEvent.getMessageBody();
            BaseImageManager.loadUrlCircleImage(mContext,img_user_icon,img_url,R.drawable.icon_user_default,R.drawable.icon_user_default);
        }
    }
}
