/*
 * Binds a third-party login to a phone number. The launching extras carry the third-party profile
 * as a SerializableMap under "thirdlogin", whose icon URL and name are shown above a phone field.
 * Tapping next stores the typed phone in that same bundle and asks the server whether the number
 * is registered. A positive answer goes on to ThirdLoginActivity and any other answer to
 * ThirdRegisterActivity, each receiving the whole bundle, and this screen then finishes. The next
 * button's enabled state follows the phone field through a text watcher, and a LOGIN_SUCESS event
 * also closes the screen.
 */
package com.telmelin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.listener.MyTextWatcher;
import com.calrorio.event.MessageEvent;
import com.calrorio.glide.BaseImageManager;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.global.Constants;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.SerializableMap;
import com.calrorio.model.UniqueBean;
import com.calrorio.utils.ButtonEnableUtil;
import com.calrorio.utils.Util;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindThirdActivity extends ActionBarBaseActivity {

    private ImageView img_user_icon, img_back;
    private TextView text_user_name;
    private String user_url;
    private String user_name;
    private Bundle bundle;
    private EditText edt_phone_number;
    private TextView text_next;
    private String phone;
    private TextView text_user_agreement;
    private SerializableMap map;

    /**
     * The bundle must hold a SerializableMap under "thirdlogin", since initView casts and reads it
     * with no null check.
     */
    public static void actionStart(Context context, Bundle bundle) {
        Intent intent = new Intent(context, BindThirdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int getBaseView() {
        return R.layout.activity_actionbar_base;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMultiStateView(R.layout.activity_bindthird);

        initView();
        setListener();
    }

    private void setListener() {
        img_back.setOnClickListener(this);
        text_user_agreement.setOnClickListener(this);
        text_next.setOnClickListener(this);
    }

    private void initView() {
        // This extras bundle is reused and grows as the flow goes on: it later also carries phone,
        // title and url to the screens started from here.
        bundle = getIntent().getExtras();
        map = (SerializableMap) bundle.get("thirdlogin");
        // The map's "iconurl" and "name" entries give the profile picture and display name; the
        // default user icon stands in while loading and on failure.
        user_url = map.getMap().get("iconurl");
        user_name = map.getMap().get("name");

        img_back = (ImageView) findViewById(R.id.img_back);
        img_user_icon = (ImageView) findViewById(R.id.img_user_icon);
        BaseImageManager.loadUrlCircleImage(BindThirdActivity.this, img_user_icon, user_url, R.drawable.icon_user_default, R.drawable.icon_user_default);
        text_next = (TextView) findViewById(R.id.text_next_bind);
        text_user_name = (TextView) findViewById(R.id.text_user_name);
        text_user_name.setText(user_name);
        text_user_agreement = (TextView) findViewById(R.id.text_user_agreement);
        edt_phone_number = (EditText) findViewById(R.id.edt_phone_bind);
        // Two watchers are added: the first is built around the field itself, and the second, the
        // watcher field below, updates the next button.
        edt_phone_number.addTextChangedListener(new MyTextWatcher(edt_phone_number));
        // watcher is a field initializer, so it already exists when onCreate reaches this line.
        edt_phone_number.addTextChangedListener(watcher);
        showSoftInput(edt_phone_number);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.text_next_bind:
                phone = edt_phone_number.getText().toString().trim();
                // The bundle keeps the trimmed text with its inner spaces, while the value sent to
                // the server has every space removed. For example, "138 0000 0000" is stored as
                // typed but sent as "13800000000".
                bundle.putString("phone", phone);
                phone = phone.replaceAll(" ", "");
                isRegister(bundle);
                break;
            case R.id.text_user_agreement:
                // Because the shared bundle is reused, WebViewActivity also receives thirdlogin
                // and, after a next tap, phone alongside title and url.
                bundle.putInt("title", R.string.user_agreement);
                bundle.putString("url", Constants.H5_COMMON + "app-h5/alone-show?mark=agreement");
                WebViewActivity.actionStart(mContext, bundle);
                break;
        }
    }

    /**
     * 判断手机是否注册
     */
    private void isRegister(final Bundle bundle) {
        // One timestamp is used both in the request and in its signature, so the two match.
        String time = Util.getTime();
        // unique is inherited from the base activity and is signed together with the phone and
        // time in the same order as they are sent.
        appApi.entry(phone, unique, time, Util.getSignature(phone, unique, time))
                .compose(RxResultHelper.<UniqueBean>handleResult())
                .compose(RxSchedulersHelper.<UniqueBean>applySchedulers())
                .subscribe(new AppSubscriber<UniqueBean>(BindThirdActivity.this) {
                    @Override
                    public void call(UniqueBean uniqueBean) {
                        // Only an exist value of 1 counts as registered; 0 or any other value
                        // leads to registration.
                        if (uniqueBean.getExist() == 1) {
                            ThirdLoginActivity.actionStart(mContext, bundle);
                        } else {
                            ThirdRegisterActivity.actionStart(mContext, bundle);
                        }
                        // finish runs after either branch, so pressing back on the next screen
                        // skips this one.
                        finish();
                    }
                });
    }

    private MyTextWatcher watcher = new MyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // The next button's enabled state is checked again after every edit of the phone
            // field.
            ButtonEnableUtil.decideEnable(text_next, edt_phone_number);
        }

    };

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onReceiveMessage(MessageEvent messageEvent) {
        super.onReceiveMessage(messageEvent);
        // Every other message body is ignored here, after the base class has handled it.
        if (messageEvent.getMessageBody().equals(MessageEvent.LOGIN_SUCESS)) {
            finish();
        }
    }
}
