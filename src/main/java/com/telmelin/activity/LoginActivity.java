/*
 * Logs in with a password for the phone number passed in the start bundle. Typing in the password
 * field drives the login button's enabled state. A click checks the password with Util.isPassword,
 * then sends phone, password, brand and time with their signature to the login API; a zero
 * response code stores the user, posts RESET_USERINFO and LOGIN_SUCESS and closes the screen. The
 * forgot link asks for a reset code and, on success, opens ForgetPasswordActivity with the same
 * bundle. The screen also closes when LOGIN_SUCESS comes from elsewhere, such as a finished reset.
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
import com.calrorio.model.UserInfo;
import com.calrorio.utils.ButtonEnableUtil;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.ToastUtil;
import com.calrorio.utils.Util;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends ActionBarBaseActivity {

    private ImageView img_back;
    private LinearLayout ll_forget;
    private EditText edt_password;
    private TextView text_phone;
    private TextView text_login;
    private String phone;
    private String pasword;
    private Bundle bundle;
    private int height_soft;
    private boolean flag;
    private static String TAG = "LoginActivity";
    private TextView text_forget_pasword;

    /**
     * The bundle must hold "phone". It is later passed unchanged to ForgetPasswordActivity, which
     * reads the same key.
     */
    public static void actionStart(Context mContext, Bundle bundle) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMultiStateView(R.layout.activity_login);
        initView();

    }

    private void initView() {
        bundle = getIntent().getExtras();
        phone = bundle.getString("phone");//手机号
        text_phone = (TextView) findViewById(R.id.text_phone_login);
        text_phone.setText(phone);
        phone = phone.replaceAll(" ", "");//去除手机号中的空格
        ll_forget = (LinearLayout) findViewById(R.id.ll_forget);
        text_login = (TextView) findViewById(R.id.text_login);
        text_login.setOnClickListener(this);
        edt_password = (EditText) findViewById(R.id.edt_password_login);
        edt_password.addTextChangedListener(textWatcher);
        showSoftInput(edt_password);
        img_back = (ImageView) findViewById(R.id.img_close);
        img_back.setOnClickListener(this);
        text_forget_pasword = (TextView) findViewById(R.id.text_find_password);
        text_forget_pasword.setOnClickListener(this);
    }

    /**
     * Calls the base watcher first, then enables text_login based on the password field alone.
     */
    private MyTextWatcher textWatcher = new MyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            ButtonEnableUtil.decideEnable(text_login, edt_password);
        }
    };

    @Override
    public int getBaseView() {
        return R.layout.activity_actionbar_base;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.text_login:
                pasword = edt_password.getText().toString().trim();
                // A password that fails the check clears the field, which through the watcher
                // re-evaluates the button, then shows a toast and sends no request.
                if (!Util.isPassword(pasword)) {
                    edt_password.setText("");
                    ToastUtil.show("请输入正确密码");
                    return;
                }
                login(phone, pasword);
                break;
            case R.id.img_close:
                finish();
                break;
            case R.id.text_find_password:
                getCode();
                break;
            default:
                break;
        }
    }


    /**
     * The phone parameter carries the same space-free value as the field. The user is saved and
     * RESET_USERINFO is posted before LOGIN_SUCESS, so LOGIN_SUCESS receivers find the user
     * already stored.
     */
    private void login(final String phone, String pasword) {
        String time = Util.getTime();
        HttpUtils.getInstance().baseOnApi().createApi(AppApi.class).login(phone, pasword, brand, time, Util.getSignature(phone, pasword, brand, time)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppSubscriber<BaseModel<UserInfo>>(this) {
                    @Override
                    public void call(BaseModel<UserInfo> baseModel) {
                        if (baseModel.getCode() == 0) {
                            PreferenceHelper.setUserInfo(baseModel.getData());
                            EventBus.getDefault().post(new MessageEvent<>(MessageEvent.RESET_USERINFO));
                            EventBus.getDefault().post(new MessageEvent<>(MessageEvent.LOGIN_SUCESS));
                            finish();
                        } else {
                            ToastUtil.show(baseModel.getMessage());
                        }
                    }
                });
    }

    /**
     * On success it only opens the reset screen, whose countdown starts on opening and so covers
     * the code requested here; a non-zero code shows the server message and keeps the user on this
     * screen.
     */
    private void getCode() {
        String time = Util.getTime();
        HttpUtils.getInstance().baseOnApi().createApi(AppApi.class).sendcode(phone, unique, ForgetPasswordActivity.forget, time, Util.getSignature(phone, unique, ForgetPasswordActivity.forget, time)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppSubscriber<BaseModel<MessageCode>>(this) {
                    @Override
                    public void call(BaseModel<MessageCode> baseBean) {
                        if (baseBean.getCode() == 0) {
                            ForgetPasswordActivity.actionStart(mContext, bundle);
                        } else {
                            ToastUtil.show(baseBean.getMessage());
                        }
                    }
                });
    }

    /**
     * Closes this screen when a login succeeds anywhere, so after ForgetPasswordActivity posts
     * LOGIN_SUCESS the user does not come back to the login form.
     */
    @Override
    public void receiveMessage(MessageEvent event) {
        super.receiveMessage(event);
        if (event.getMessageBody().equals(MessageEvent.LOGIN_SUCESS)) {
            finish();
        }
    }
}
