/*
 * Runs the entry flow for users who are not logged in. The phone step strips spaces from the
 * number, checks it and asks the server whether the account exists. An existing account moves on
 * to LoginActivity. A new one gets a sign-up SMS code, and only when sending succeeds does the
 * layout switch to the code-and-password step, with a 60 s countdown driven by handler messages.
 * Sign-up and third-party login both end in loginSuccess, which stores the user, posts events and
 * closes the screen; a LOGIN_SUCESS event from other screens closes it as well. Each request sends
 * a time and a signature built from its own arguments.
 */
package com.telmelin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.listener.MyTextWatcher;
import com.calrorio.event.MessageEvent;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.BaseModel;
import com.calrorio.model.MessageCode;
import com.calrorio.model.SerializableMap;
import com.calrorio.model.UniqueBean;
import com.calrorio.model.UserInfo;
import com.calrorio.utils.ButtonEnableUtil;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.ToastUtil;
import com.calrorio.utils.Util;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Login gate. A registered phone number continues in LoginActivity; an unknown one signs up here
 * with an SMS code and a password. QQ, WeChat and Weibo sign in through thirdLogin; an account
 * not bound yet continues in BindThirdActivity. Closing without logging in returns result 200.
 */
public class PhoneNumberActivity extends ActionBarBaseActivity {
    /**
     * The same constant serves as the request code for startActivityForResult and as the result
     * set on closing.
     */
    public static final int REQUEST_CODE = 200;
    /**
     * SMS code type for a new account.
     */
    private static final String SIGNUP = "signup";

    /**
     * Both steps live in one layout, and the code shows only one of these two views at a time.
     */
    private View ll_phone_number, ll_register;
    private EditText edt_phone;
    private TextView text_next;
    private TextView text_phone_register;
    private EditText edt_code;
    private EditText edt_password;
    private TextView time_lose;
    private View ll_send_again;
    private TextView text_register;
    /**
     * The phone number without spaces, as sent to the server.
     */
    private String phone;

    /**
     * Seconds left on the code countdown, as in ThirdRegisterActivity.
     */
    private int TIME = 60;
    /**
     * Each message is one tick: it decrements TIME and queues itself again after 1 s until TIME
     * reaches 0, when resetCode shows the send-again row. All ticks use what 0, so
     * removeMessages(0) cancels the countdown. Example: from 60, the label reads 59s after one
     * second, and resetCode runs on the sixtieth tick.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            TIME--;
            if (TIME == 0) {
                resetCode();
            } else {
                handler.sendMessageDelayed(Message.obtain(handler, 0), 1000);
                time_lose.setText(String.valueOf(TIME) + "s");
            }
            return true;
        }
    });

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity. Started this
     * way, no result goes back to a caller.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, PhoneNumberActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The close result arrives in the caller's onActivityResult under REQUEST_CODE.
     */
    public static void actionStartForResult(ActionBarBaseActivity activity) {
        Intent intent = new Intent(activity, PhoneNumberActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public int getBaseView() {
        return R.layout.activity_actionbar_base;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView looks up views from this layout, so it has to be set first.
        initMultiStateView(R.layout.activity_phone_number);
        initView();
    }

    private void initView() {
        ll_phone_number = findViewById(R.id.ll_phone_number);
        ll_register = findViewById(R.id.ll_register);
        findViewById(R.id.img_close).setOnClickListener(this);
        edt_phone = (EditText) findViewById(R.id.edt_phone_number);
        edt_phone.addTextChangedListener(new MyTextWatcher(edt_phone));
        edt_phone.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                ButtonEnableUtil.decideEnable(text_next, edt_phone);
            }
        });
        text_next = (TextView) findViewById(R.id.text_next_phone);
        text_next.setOnClickListener(this);
        findViewById(R.id.text_login_wechat).setOnClickListener(this);
        findViewById(R.id.text_login_qq).setOnClickListener(this);
        findViewById(R.id.text_login_sina).setOnClickListener(this);

        findViewById(R.id.img_back).setOnClickListener(this);
        text_phone_register = (TextView) findViewById(R.id.text_phone_register);
        edt_code = (EditText) findViewById(R.id.edt_code_register);
        edt_password = (EditText) findViewById(R.id.edt_password_register);
        // Both fields share one watcher, so an edit to either one re-checks the register button
        // against both.
        MyTextWatcher registerWatcher = new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                ButtonEnableUtil.decideEnable(text_register, edt_code, edt_password);
            }
        };
        edt_code.addTextChangedListener(registerWatcher);
        edt_password.addTextChangedListener(registerWatcher);
        time_lose = (TextView) findViewById(R.id.time_lose);
        ll_send_again = findViewById(R.id.ll_send_again);
        text_register = (TextView) findViewById(R.id.text_register);
        text_register.setOnClickListener(this);
        showSoftInput(edt_phone);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_close:
                closeWithoutLogin();
                break;
            case R.id.text_next_phone:
                // The text is trimmed only at its ends; isRegister removes the inner spaces.
                isRegister(edt_phone.getText().toString().trim());
                break;
            case R.id.img_back:
                // The sign-up step's back arrow returns to the phone number.
                resetCode();
                ll_register.setVisibility(View.GONE);
                ll_phone_number.setVisibility(View.VISIBLE);
                break;
            case R.id.text_send_again:
                sendCode();
                break;
            case R.id.text_register:
                register(edt_code.getText().toString().trim(), edt_password.getText().toString().trim());
                break;
            case R.id.text_login_wechat:
                // The number passed to getUmAuthListener is the platform code that thirdLogin
                // later sends to the server.
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, getUmAuthListener("1"));
                break;
            case R.id.text_login_sina:
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, getUmAuthListener("2"));
                break;
            case R.id.text_login_qq:
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, getUmAuthListener("3"));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as the close button, even from the sign-up step, so the caller
        // gets result 200 either way.
        closeWithoutLogin();
    }

    /**
     * Result 200 tells HomeActivity that no login happened, so it goes back to the home tab.
     */
    private void closeWithoutLogin() {
        setResult(REQUEST_CODE);
        finish();
    }

    /**
     * The spaced number goes to LoginActivity under "phone"; the stripped one is sent.
     */
    private void isRegister(final String spacedPhone) {
        phone = spacedPhone.replaceAll(" ", "");
        // The check runs on the stripped number, the same value the requests send.
        if (!Util.isPhone(phone)) {
            ToastUtil.show("请输入正确手机号");
            return;
        }
        String time = Util.getTime();
        appApi.entry(phone, unique, time, Util.getSignature(phone, unique, time))
                .compose(RxResultHelper.<UniqueBean>handleResult())
                .compose(RxSchedulersHelper.<UniqueBean>applySchedulers())
                .subscribe(new AppSubscriber<UniqueBean>(PhoneNumberActivity.this) {
                    @Override
                    public void call(UniqueBean uniqueBean) {
                        // Only 1 counts as an existing account; any other value goes to sign-up.
                        if (uniqueBean.getExist() == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putString("phone", spacedPhone);
                            LoginActivity.actionStart(mContext, bundle);
                        } else {
                            // The sign-up step shows the number as the user typed it, with its
                            // spaces.
                            text_phone_register.setText(spacedPhone);
                            // phone already holds the stripped number, which sendCode and register
                            // both read.
                            sendCode();
                        }
                    }
                });
    }

    /**
     * The sign-up step opens, and the 60 s countdown starts, only once a code was sent.
     */
    private void sendCode() {
        String time = Util.getTime();
        // The whole BaseModel arrives in call, so a non-zero code is handled below and its message
        // is shown in a toast.
        appApi.sendcode(phone, unique, SIGNUP, time, Util.getSignature(phone, unique, SIGNUP, time))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppSubscriber<BaseModel<MessageCode>>(this) {
                    @Override
                    public void call(BaseModel<MessageCode> baseModel) {
                        if (baseModel.getCode() == 0) {
                            ll_phone_number.setVisibility(View.GONE);
                            ll_register.setVisibility(View.VISIBLE);
                            ll_send_again.setVisibility(View.GONE);
                            time_lose.setVisibility(View.VISIBLE);
                            // Pending ticks are removed before the first one is queued, so
                            // re-sending a code never runs two countdowns at once.
                            handler.removeMessages(0);
                            // TIME starts at 60 and resetCode puts it back to 60, so each
                            // countdown counts down from 60.
                            handler.sendMessageDelayed(Message.obtain(handler, 0), 1000);
                            showSoftInput(edt_code);
                        } else {
                            ToastUtil.show(baseModel.getMessage());
                        }
                    }
                });
    }

    /**
     * Also the countdown's end state: the send-again row shown, the timer hidden and TIME at 60
     * again.
     */
    private void resetCode() {
        ll_send_again.setVisibility(View.VISIBLE);
        time_lose.setVisibility(View.GONE);
        handler.removeMessages(0);
        TIME = 60;
        time_lose.setText(String.valueOf(TIME) + "s");
    }

    /**
     * On success the user is stored, then RESET_USERINFO and "login_sucess" are posted, as
     * LoginActivity does; the event closes this screen.
     */
    private void register(String code, String password) {
        // The same rule as at login, so the new password can be used there.
        if (!Util.isPassword(password)) {
            edt_password.setText("");
            ToastUtil.show("请设置6-16位密码");
            return;
        }
        String time = Util.getTime();
        // phone is the stripped number saved by isRegister. The code and password go as trimmed
        // text, and the signature uses the same arguments in the same order.
        appApi.register(phone, password, code, brand, time, Util.getSignature(phone, password, code, brand, time))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppSubscriber<BaseModel<UserInfo>>(this) {
                    @Override
                    public void call(BaseModel<UserInfo> baseModel) {
                        if (baseModel.getCode() == 0) {
                            loginSuccess(baseModel.getData());
                        } else {
                            ToastUtil.show(baseModel.getMessage());
                        }
                    }
                });
    }

    private void loginSuccess(UserInfo userInfo) {
        // The user is saved before the events are posted, so subscribers that read the saved user
        // see the new one.
        PreferenceHelper.setUserInfo(userInfo);
        EventBus.getDefault().post(new MessageEvent<>(MessageEvent.RESET_USERINFO));
        EventBus.getDefault().post(new MessageEvent<>(MessageEvent.LOGIN_SUCESS));
        // The screen also finishes directly, besides through its own LOGIN_SUCESS handler.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // UMShareAPI only receives the platform's auth result when it is forwarded from here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * source: "1" WeChat, "2" Sina, "3" QQ, as in ToBindThirdActivity.
     */
    private UMAuthListener getUmAuthListener(final String source) {
        return new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                ToastUtil.show("开始授权");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data) {
                ToastUtil.show("授权完成");
                // Platforms without an openid identify the user by uid.
                String openId = data.get("openid") != null ? data.get("openid") : data.get("uid");
                // The full platform data map goes along too, so the profile can be passed on if
                // the account is not bound.
                thirdLogin(source, openId, data);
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
     * A bound account is logged in at once. Any other answer opens BindThirdActivity with the
     * platform profile under "thirdlogin" ("openid", "accessToken", "iconurl", "name") and the
     * platform under "source"; it forwards both to the login or register step.
     */
    private void thirdLogin(final String source, final String openId, final Map<String, String> data) {
        // The token, together with the openid, goes to the server and, if the account is not
        // bound, on to BindThirdActivity.
        final String accessToken = data.get("accessToken");
        String time = Util.getTime();
        appApi.thirdLogin(source, openId, accessToken, brand, time, Util.getSignature(source, openId, accessToken, brand, time))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppSubscriber<BaseModel<UserInfo>>(this) {
                    @Override
                    public void call(BaseModel<UserInfo> baseModel) {
                        // Code 0 means the platform account already belongs to a user, who is
                        // logged in directly.
                        if (baseModel.getCode() == 0) {
                            loginSuccess(baseModel.getData());
                        } else {
                            // Only these four profile values go to BindThirdActivity; the rest of
                            // the platform data is not passed on.
                            Map<String, String> map = new HashMap<>();
                            map.put("openid", openId);
                            map.put("accessToken", accessToken);
                            map.put("iconurl", data.get("iconurl"));
                            map.put("name", data.get("name"));
                            SerializableMap serializableMap = new SerializableMap();
                            serializableMap.setMap(map);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("thirdlogin", serializableMap);
                            bundle.putString("source", source);
                            BindThirdActivity.actionStart(mContext, bundle);
                        }
                    }
                });
    }

    @Override
    public void onReceiveMessage(MessageEvent event) {
        super.onReceiveMessage(event);
        // LoginActivity, ThirdLoginActivity, ThirdRegisterActivity and ForgetPasswordActivity
        // post this when they log the user in.
        if (MessageEvent.LOGIN_SUCESS.equals(event.getMessageBody())) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending countdown ticks are dropped so the handler no longer updates views after the
        // activity is destroyed.
        handler.removeMessages(0);
        super.onDestroy();
    }
}
