/*
 * Shows the installed app version and opens the user service agreement as a web page when its text
 * is tapped. onCreate places the about-us layout in the base activity's frame, sets up the
 * toolbar, then looks up the views and fills them. Clicks go through onClick: the toolbar back
 * icon finishes the screen and the agreement text starts WebViewActivity with a title and a URL.
 */
package com.telmelin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.global.Constants;

public class AboutUsActivity extends ActionBarBaseActivity {

    private TextView text_version;
    private TextView text_service;
    private PackageInfo info = null;//PackageInfo类：主要提供包的整体信息
    private PackageManager manager;//PackageManager类：获取PackageInfo实例
    private Bundle bundle;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a Context that is not an Activity.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getBaseView() {
        return R.layout.activity_actionbar_base;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMultiStateView(R.layout.activity_about_us);
        initToolBar();
        initView();
    }

    private void initView() {
        setTitle(R.string.about_us);
        text_version = (TextView) findViewById(R.id.text_version);
        text_service = (TextView) findViewById(R.id.text_user_agreement);
        manager = this.getPackageManager();
        try {
            // Flag 0 asks only for the basic package fields, which is enough for versionName.
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The version name gets a leading V, so 2.3.1 is shown as V2.3.1.
        text_version.setText("V" + info.versionName);

        // One bundle serves every tap; putInt and putString overwrite the same two keys, so
        // repeated taps do not add entries.
        bundle = new Bundle();
        text_service.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_img_back:
                finish();
                break;
            case R.id.text_user_agreement:
                bundle.putInt("title", R.string.user_service_agreement);
                // The agreement URL is the H5_COMMON base with the alone-show page and
                // mark=agreement appended.
                bundle.putString("url", Constants.H5_COMMON + "app-h5/alone-show?mark=agreement");
                WebViewActivity.actionStart(mContext, bundle);
                break;
        }
    }
}
