/*
 * Completes registration for a user who signed in through a third-party platform. It reads the
 * platform identity (openid, access token, source) and a phone number from the launch extras, then
 * requests an SMS code as soon as the views are bound. The user submits that code with a password.
 * Each successful code send starts a one-second Handler countdown from 60; when it reaches zero,
 * resetCode stops it and brings back the resend row. A successful registration stores the returned
 * user info, posts a LOGIN_SUCESS event and closes the screen.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.listener.MyTextWatcher;
import com.calrorio.event.MessageEvent;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.HttpUtils;
import com.calrorio.http.api.AppApi;
import com.calrorio.model.BaseModel;
import com.calrorio.model.MessageCode;
import com.calrorio.model.SerializableMap;
import com.calrorio.model.UserInfo;
import com.calrorio.utils.ButtonEnableUtil;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.ToastUtil;
import com.calrorio.utils.Util;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ThirdRegisterActivity extends ActionBarBaseActivity {
    private ImageView img_close;
    private TextView text_register;
    private TextView time_lose;
    private TextView text_send_again;
    private TextView text_phone;
    private EditText edt_code;
    private EditText edt_pasword;
    private LinearLayout ll_send_again;

    /**
     * Fixed value passed to sendcode and also included in the signature computed for that request.
     */
    private String bind = "bind";
    private String phone_num;
    private SerializableMap maps;
    private String source;
    private String accessToken;
    private String openId;
    private String code;
    private String pasword;
    private Bundle bundle;

    /**
     * Seconds left on the resend countdown; resetCode puts it back to 60 so every new countdown
     * starts from the full value.
     */
    private int TIME = 60;

    //倒计时handler
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // TIME is decremented before the zero test, so the label shows 59 down to 1. On the
            // tick that takes 1 to 0, resetCode runs instead of scheduling another message, and
            // the countdown ends.
            TIME--;
            if (TIME == 0) {
                resetCode();
            } else {
                // Each tick reschedules itself with what = 0, the same code that
                // handler.removeMessages(0) in resetCode cancels.
                handler.sendMessageDelayed(Message
                        .obtain(handler, 0), 1000);
                time_lose.setText(String.valueOf(TIME) + "s");
            }
            return true;
        }
    });

    /**
     * The extras must hold a "thirdlogin" SerializableMap with "openid" and "accessToken" entries,
     * plus "source" and "phone" values. initView dereferences all of them directly.
     * FLAG_ACTIVITY_NEW_TASK allows the caller's context to be a non-activity context.
     */
    public static void actionStart(Context context,Bundle bundle) {
        Intent intent = new Intent(context, ThirdRegisterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMultiStateView(R.layout.activity_register);
        initView();
        setListener();

    }

    private void setListener() {
        img_close.setOnClickListener(this);
        text_register.setOnClickListener(this);
        text_send_again.setOnClickListener(this);

    }

    private void initView() {
        img_close = (ImageView) findViewById(R.id.img_back);
        img_close.setImageDrawable(getResources().getDrawable(R.drawable.icon_close));

        findViewById(R.id.number_register).setVisibility(View.INVISIBLE);

        bundle=getIntent().getExtras();

        // The third-party identity is read once here and reused unchanged by registerThird.
        maps= (SerializableMap) bundle.getSerializable("thirdlogin");
        openId = maps.getMap().get("openid");
        source=bundle.getString("source");
        accessToken = maps.getMap().get("accessToken");


        phone_num=(String)bundle.get("phone");

        text_phone = (TextView) findViewById(R.id.text_phone_register);
        // The phone number is displayed exactly as passed, with spaces, but stripped before any
        // request uses it. For example, "123 4567" is shown as is and sent as "1234567".
        text_phone.setText(phone_num);
        phone_num=phone_num.replaceAll(" ","");

        edt_code = (EditText) findViewById(R.id.edt_code_register);
        // Both fields share one watcher, so the register button's enabled state is re-evaluated
        // whenever either field changes.
        edt_code.addTextChangedListener(textWatcher);
        showSoftInput(edt_code);

        edt_pasword = (EditText) findViewById(R.id.edt_password_register);
        edt_pasword.addTextChangedListener(textWatcher);

        text_register = (TextView) findViewById(R.id.text_register);

        time_lose = (TextView) findViewById(R.id.time_lose);
        text_send_again = (TextView) findViewById(R.id.text_send_again);
        ll_send_again = (LinearLayout) findViewById(R.id.ll_send_again);
        // BindThirdActivity sends no code, so the first one is requested here; its success
        // starts the countdown.
        getCode();
    }

    // 输入变化监听
    private MyTextWatcher textWatcher = new MyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            ButtonEnableUtil.decideEnable(text_register, edt_code, edt_pasword);
        }
    };


    /**
     * Removing pending what = 0 messages guarantees that no stray tick keeps decrementing after
     * the reset. Resetting TIME here is what lets the next successful getCode count down from 60
     * again.
     */
    private void resetCode() {
        ll_send_again.setVisibility(View.VISIBLE);
        time_lose.setVisibility(View.GONE);
        handler.removeMessages(0);
        TIME = 60;
        time_lose.setText(String.valueOf(TIME) + "s");
    }

    @Override
    public int getBaseView() {
        return R.layout.activity_actionbar_base;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.text_register:
                // The input is trimmed and copied into fields right before registerThird reads
                // those fields, so the request always uses the text present at the moment of the
                // tap.
                code = edt_code.getText().toString().trim();
                pasword = edt_pasword.getText().toString().trim();
                registerThird();
                break;

            case R.id.text_send_again:
                getCode();
                break;

        }
    }

    /**
     * The signature is built from the same values, in the same order, as the request arguments, so
     * the two lists must be changed together. The request runs on the IO scheduler, and its result
     * is handled on the main thread.
     */
    private void registerThird() {
        String time = Util.getTime();
        HttpUtils.getInstance().baseOnApi().createApi(AppApi.class)
                .thirdRegister(source, openId, accessToken, phone_num,pasword,code,brand, time,Util.getSignature(source, openId, accessToken, phone_num,pasword,code,brand,time))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppSubscriber<BaseModel<UserInfo>>(this) {
                    @Override
                    public void call(final BaseModel<UserInfo> userInfoBaseModel) {
                        // A response code of 0 means success. Any other code only shows the server
                        // message and keeps the screen open, so the user can correct the input and
                        // retry.
                        if (userInfoBaseModel.getCode() == 0) {
                            PreferenceHelper.setUserInfo(userInfoBaseModel.getData());
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.LOGIN_SUCESS));
                            finish();
                        } else
                            ToastUtil.show(userInfoBaseModel.getMessage());
                    }
                });
    }

    /**
     * Called once from initView and again from the resend button. The request uses the
     * space-stripped phone number, and the result arrives on the main thread, so the Handler and
     * the views are touched from the UI thread.
     */
    private void getCode() {
        String time = Util.getTime();
        HttpUtils.getInstance().baseOnApi().createApi(AppApi.class)
                .sendcode(phone_num, unique, bind, time, Util.getSignature(phone_num, unique, bind, time))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppSubscriber<BaseModel<MessageCode>>(this) {
                    @Override
                    public void call(final BaseModel<MessageCode> userInfoBaseModel) {
                        if (userInfoBaseModel.getCode() == 0) {
                            // The first tick fires one second after the send succeeds. Because
                            // TIME is 60 from its initializer or from resetCode, the label first
                            // changes to "59s".
                            handler.sendMessageDelayed(Message
                                    .obtain(handler, 0), 1000);
                            time_lose.setVisibility(View.VISIBLE);
                            // The resend row stays hidden until resetCode shows it again, so a new
                            // code cannot be requested while a countdown is running.
                            ll_send_again.setVisibility(View.GONE);
                        } else
                            ToastUtil.show(userInfoBaseModel.getMessage());
                    }
                });
    }
}
