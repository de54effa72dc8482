/*
 * Runs a password reset for a phone number passed in the launch Bundle. Opening the screen
 * requests a verification code, and a successful request starts a Handler countdown that hides the
 * resend control until it runs out. The code and new-password fields gate the commit button
 * through one shared text watcher. Commit sends both values with the stored user token and a
 * signature, and on success shows a toast and closes the screen. TIME and the Handler's message 0
 * are shared by the countdown, resetCode and onDestroy.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.listener.MyTextWatcher;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.HttpUtils;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.http.api.AppApi;
import com.calrorio.model.BaseModel;
import com.calrorio.model.MessageCode;
import com.calrorio.model.NullBean;
import com.calrorio.utils.ButtonEnableUtil;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.ToastUtil;
import com.calrorio.utils.Util;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ResetPasswordActivity extends ActionBarBaseActivity{      //重置密码

    private String phone_num;       //电话号码
    private RelativeLayout rl_back;
    private TextView text_phone,text_commit;    //手机号展示，确认按钮
    private EditText edit_code,edit_password;   //验证码以及新的密码
    private LinearLayout ll_send_again;         //验证码发送按钮切换控件
    private TextView text_send_again,text_lose; //重新发送，验证码有效时长; text_lose显示验证码有效时长
    private String codeType = "password";         //验证码验证通过密码重置
    /**
     * Seconds left in the countdown. It is decremented once per Handler message and set back to 60
     * by resetCode.
     */
    private int TIME = 60;

    /**
     * The caller must put the phone number under the "phone" key, which initView reads.
     * FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity.
     */
    public static void actionStart(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Each message 0 is one tick, and it decrements TIME before anything else. The tick sent right
     * after a successful code request therefore shows 59s. While TIME stays above zero the tick
     * re-posts itself one second later. When TIME reaches 0, resetCode ends the chain.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            TIME--;
            if (TIME == 0) {            //展示验证码有效时间
                resetCode();
            } else {
                handler.sendMessageDelayed(Message.obtain(handler, 0), 1000);
                text_lose.setText(String.valueOf(TIME)+"s");
            }
            return true;
        }
    });

    /**
     * Ends the countdown: shows the resend layout, hides the timer and drops any queued tick. It
     * also restores TIME to 60, so the next successful request counts from the start again.
     */
    private void resetCode() {
        ll_send_again.setVisibility(View.VISIBLE);
        text_lose.setVisibility(View.GONE);
        handler.removeMessages(0);
        TIME = 60;
        text_lose.setText(String.valueOf(TIME)+"s");
    }

    @Override
    public int getBaseView() {
        return R.layout.activity_actionbar_base;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMultiStateView(R.layout.activity_reset_password);
        initView();
        setClickListener();
    }

    /**
     * 监听点击事件
     */
    private void setClickListener() {
        rl_back.setOnClickListener(this);
        text_send_again.setOnClickListener(this);
        text_commit.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        phone_num = getIntent().getExtras().getString("phone");
        text_phone = (TextView) findViewById(R.id.text_phone);
        showPhonePass();
        text_commit = (TextView) findViewById(R.id.text_commit);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        text_phone = (TextView) findViewById(R.id.text_phone);
        edit_code = (EditText) findViewById(R.id.edit_code);
        edit_password = (EditText) findViewById(R.id.edit_new_password);
        ll_send_again = (LinearLayout) findViewById(R.id.ll_send_again);
        text_send_again = (TextView) findViewById(R.id.text_send_again);
        text_lose = (TextView) findViewById(R.id.time_lose);
        getCode();
        edit_code.addTextChangedListener(textWatcher);
        edit_password.addTextChangedListener(textWatcher);
        showSoftInput(edit_code);
    }

    /**
     * 用户手机号输入保密模式
     */
    private void showPhonePass() {
        if (phone_num != null) {
            // Keeps the first three characters and those at indices 8 to 10, so the number needs
            // at least 11 characters. For example, "abcdefghijk" shows as "abc**** *ijk".
            text_phone.setText(phone_num.substring(0, 3) + "**** *" + phone_num.substring(8, 11));
        }
    }

    /**
     * 验证码输入框监听器
     */
    private MyTextWatcher textWatcher = new MyTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // The same watcher is attached to both fields, so the commit button is re-evaluated
            // against both after an edit to either one.
            ButtonEnableUtil.decideEnable(text_commit, edit_code, edit_password);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued tick so the Handler stops updating views once the Activity is
        // destroyed.
        handler.removeMessages(0);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_back:
                ResetPasswordActivity.this.finish();
                break;
            case R.id.text_commit:
                resetPassword();
                break;
            case R.id.text_send_again:
                getCode();
                break;
        }
    }

    /**
     * 请求重置密码
     */
    private void resetPassword() {
        String password = edit_password.getText().toString().trim();
        String verifyCode = edit_code.getText().toString().trim();
        String time = Util.getTime();
        // The signature covers the same password, code, token and time, in the order they are
        // sent, so a change to one list needs the same change to the other. Because the result
        // helper is composed first, this subscriber receives a NullBean and handles only the
        // success path.
        appApi.resetPassword(password,verifyCode,PreferenceHelper.getUserInfo().getToken(),time,
                Util.getSignature(password,verifyCode,PreferenceHelper.getUserInfo().getToken(),time))  //请求重置密码
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.handleResult())
                .subscribe(new AppSubscriber<NullBean>(ResetPasswordActivity.this) {
                    @Override
                    public void call(NullBean nullBean) {
                        ToastUtil.show("密码修改成功");
                        ResetPasswordActivity.this.finish();
                    }
                });
    }

    /**
     * 及时获取验证码
     */
    private void getCode() {
        String time = Util.getTime();
        // The results are observed on the main thread because the callback changes view visibility
        // and posts to the Handler. unique is signed together with the phone number, codeType and
        // time.
        HttpUtils.getInstance().baseOnApi().createApi(AppApi.class)
                .sendcode(phone_num,unique,codeType,time, Util.getSignature(phone_num,unique,codeType,time))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppSubscriber<BaseModel<MessageCode>>(ResetPasswordActivity.this) {
                    @Override
                    public void call(BaseModel<MessageCode> model) {
                        // Code 0 starts the countdown with an immediate tick and swaps the resend
                        // layout for the timer. Any other code only shows the server message.
                        if (model.getCode() == 0) {
                            handler.sendMessage(Message.obtain(handler, 0));
                            text_lose.setVisibility(View.VISIBLE);
                            ll_send_again.setVisibility(View.GONE);
                        } else {
                            ToastUtil.show(model.getMessage());
                        }
                    }
                });
    }
}
