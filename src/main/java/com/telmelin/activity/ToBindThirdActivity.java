/*
 * Manages binding of QQ, WeChat and Sina accounts to the logged-in user. Rows already bound are
 * marked from the "bind" extra, where the characters "1", "2" and "3" stand for WeChat, Sina and
 * QQ. Tapping an unbound row asks UMShareAPI for that platform's user info, using a listener that
 * carries the platform code. On completion, the openid (or uid) and access token go to bindThird.
 * A successful bind marks the row the same way and posts a MessageEvent with the code.
 */
package com.telmelin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.event.MessageEvent;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.NullBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.ToastUtil;
import com.calrorio.utils.Util;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ToBindThirdActivity extends ActionBarBaseActivity {
    private ImageView img_qq;
    private ImageView img_wechat;
    private ImageView img_sina;
    private TextView text_qq;
    private TextView text_wechat;
    private TextView text_sina;

    private RelativeLayout rl_qq;
    private RelativeLayout rl_wechat;
    private RelativeLayout rl_sina;
    private Bundle bundle;
    /**
     * Checked with contains, so several platforms can be flagged at once: a value of "13" marks
     * both WeChat and QQ as bound.
     */
    private String bind;
    private String openId;
    private String accessToken;
    private String source;
    private String type;

    public static void actionStart(Context context,Bundle bundle) {
        Intent intent = new Intent(context, ToBindThirdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMultiStateView(R.layout.activity_tobind_third);
        initTitle();
        initView();
    }

    private void initView() {
        title.setText(R.string.bind_title);

        bundle=getIntent().getExtras();

        bind= bundle.getString("bind");

        rl_qq = (RelativeLayout) findViewById(R.id.rl_qq_bind);
        rl_wechat = (RelativeLayout) findViewById(R.id.rl_wechat_bind);
        rl_sina = (RelativeLayout) findViewById(R.id.rl_sina_bind);

        rl_qq.setOnClickListener(this);
        rl_wechat.setOnClickListener(this);
        rl_sina.setOnClickListener(this);

        img_qq = (ImageView) findViewById(R.id.img_qq_bind);
        img_wechat = (ImageView) findViewById(R.id.img_wechat_bind);
        img_sina = (ImageView) findViewById(R.id.img_sina_bind);
        text_qq = (TextView) findViewById(R.id.text_qq_bind);
        text_wechat = (TextView) findViewById(R.id.text_wechat_bind);
        text_sina = (TextView) findViewById(R.id.text_sina_bind);

        // setClickable(false) runs after setOnClickListener on purpose. Registering a click
        // listener makes a view clickable again, so reversing the order would leave bound rows
        // tappable.
        if(bind.contains("1")){
            img_wechat.setSelected(true);
            text_wechat.setSelected(true);
            text_wechat.setText("已绑定");
            rl_wechat.setClickable(false);
        }

        if(bind.contains("2")){
            img_sina.setSelected(true);
            text_sina.setSelected(true);
            text_sina.setText("已绑定");
            rl_sina.setClickable(false);
        }
        if(bind.contains("3")){
            img_qq.setSelected(true);
            text_qq.setSelected(true);
            text_qq.setText("已绑定");
            rl_qq.setClickable(false);
        }
    }

    @Override
    public int getBaseView() {
        return R.layout.activity_actionbar_base;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_qq_bind:
                // Each platform is paired with its numeric code. The listener receives the code,
                // so its callback knows which source to bind.
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, getUmAuthListener("3"));
                break;
            case R.id.rl_wechat_bind:
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, getUmAuthListener("1"));
                break;
            case R.id.rl_sina_bind:
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, getUmAuthListener("2"));
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // UMShareAPI must receive the activity result from the platform's authorization screen to
        // finish the flow and call back into the listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * A new listener is created on every tap, and type is captured per request. Overlapping
     * requests therefore each report their own platform code.
     */
    private UMAuthListener getUmAuthListener(final String type) {
        return new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                ToastUtil.show("开始授权");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data) {
                ToastUtil.show("授权完成");
                // The values are stored in the fields and also passed explicitly to bindThird.
                source = type;

                // The "openid" key is used when present; otherwise "uid" is taken as the identity.
                // If neither exists, openId becomes null.
                if(data.get("openid")!=null)
                   openId = data.get("openid");
                else openId =data.get("uid");
                accessToken = data.get("accessToken");

                bindThird(source, openId, accessToken);

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                ToastUtil.show("授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
                ToastUtil.show("取消授权");
            }
        };
    }

    /**
     * The source parameter shadows the field and is final, so the callback below reads the value
     * captured for this request. The token comes from the stored user info, and the signature
     * covers the same five values in the same order as the request.
     */
    private void bindThird(final String source, String openId, String accessToken) {
        String time = Util.getTime();
        appApi.bindThird(source, openId, accessToken, PreferenceHelper.getUserInfo().getToken(),time, Util.getSignature(source, openId, accessToken,PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxResultHelper.<NullBean>handleResult()).compose(RxSchedulersHelper.<NullBean>applySchedulers())
                .subscribe(new AppSubscriber<NullBean>(this) {
                    @Override
                    public void call(NullBean nullBean) {
                        // Marks the matching row in the same way initView does for platforms that
                        // were already bound. Any code other than "1", "2" or "3" changes no row
                        // but still posts the event.
                        if(source.equals("1")){
                            img_wechat.setSelected(true);
                            text_wechat.setSelected(true);
                            text_wechat.setText("已绑定");
                            rl_wechat.setClickable(false);
                        }
                        else if(source.equals("2")){
                            img_sina.setSelected(true);
                            text_sina.setSelected(true);
                            text_sina.setText("已绑定");
                            rl_sina.setClickable(false);
                        }
                        else if(source.equals("3")){
                            img_qq.setSelected(true);
                            text_qq.setSelected(true);
                            text_qq.setText("已绑定");
                            rl_qq.setClickable(false);
                        }
                        // Notifies subscribers of the newly bound source code, together with the
                        // value 1.
                        EventBus.getDefault().post(new MessageEvent(source, 1));
                    }
                });
    }

}
