/*
 * Resets the password for a phone number passed in the start bundle, reusing the register layout
 * with a code field and a new-password field. Opening the screen starts a one-second countdown on
 * the Handler, driven by the shared TIME field; at zero, resetCode swaps the countdown label for
 * the resend row. The commit button's enabled state is left to ButtonEnableUtil over both fields.
 * A click sends phone, new password, code, brand and time with their signature to the findPassword
 * API; a zero response code stores the returned user, posts LOGIN_SUCESS and closes the screen,
 * and any other code shows the server message.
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
import com.calrorio.model.UserInfo;
import com.calrorio.utils.ButtonEnableUtil;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.ToastUtil;
import com.calrorio.utils.Util;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ForgetPasswordActivity extends ActionBarBaseActivity {

    private TextView number_title;
    private TextView time_lose;
    private TextView text_phone;
    private TextView text_commit;
    private EditText edt_code;
    private EditText edt_new_pasword;
    private ImageView img_back;
    private TextView text_send_again;
    private LinearLayout ll_send_again;
    /**
     * Seconds left on the resend countdown: it starts at 60, drops by one per handled message and
     * goes back to 60 in resetCode.
     */
    private int TIME = 60;
    private Bundle bundle;
    private String phone_num;
    private String code;
    private String new_password;

    /**
     * Each message is one tick: it decrements TIME, then either stops at zero or schedules the
     * next what-0 message one second later and shows the seconds left. Example: from 60 the first
     * message leaves 59 and shows "59s"; the sixtieth leaves 0 and calls resetCode instead of
     * rescheduling, which ends the chain.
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
     * Sent as the purpose argument of sendcode, both here and from LoginActivity, and included in
     * the signed values.
     */
    public static final String forget = "forget";

    /**
     * The bundle must hold a "phone" string, because initView reads it and calls replaceAll on it;
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
     */
    public static void actionStart(Context mContext, Bundle bundle) {
        Intent intent = new Intent(mContext, ForgetPasswordActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Shows the resend row, hides the countdown and drops any pending tick so the chain cannot go
     * on, then puts TIME and its label back to 60 for the next round.
     */
    private void resetCode() {
        ll_send_again.setVisibility(View.VISIBLE);
        time_lose.setVisibility(View.GONE);
        handler.removeMessages(0);
        TIME = 60;
        time_lose.setText(String.valueOf(TIME) + "s");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMultiStateView(R.layout.activity_register);
        initView();
    }


    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        number_title = (TextView) findViewById(R.id.number_register);
        number_title.setText(R.string.find_password);
        bundle = getIntent().getExtras();
        phone_num = bundle.getString("phone");
        text_phone = (TextView) findViewById(R.id.text_phone_register);
        // The label shows the number as passed in, while phone_num loses its spaces just after, so
        // every request uses the compact form; for example "12 34 56" is shown as is and sent as
        // "123456".
        text_phone.setText(phone_num);
        phone_num = phone_num.replaceAll(" ", "");
        edt_code = (EditText) findViewById(R.id.edt_code_register);
        edt_code.addTextChangedListener(textWatcher);
        showSoftInput(edt_code);
        edt_new_pasword = (EditText) findViewById(R.id.edt_password_register);
        edt_new_pasword.setHint(R.string.reset_password);
        edt_new_pasword.addTextChangedListener(textWatcher);
        time_lose = (TextView) findViewById(R.id.time_lose);
        text_send_again = (TextView) findViewById(R.id.text_send_again);
        ll_send_again = (LinearLayout) findViewById(R.id.ll_send_again);
        text_commit = (TextView) findViewById(R.id.text_register);
        text_commit.setOnClickListener(this);
        // The countdown starts as soon as the screen opens, with no sendcode call in this class at
        // that point, so the resend row stays hidden for the first 60 seconds.
        handler.sendMessageDelayed(Message.obtain(handler, 0), 1000);
    }

    /**
     * One watcher serves both fields, so an edit in either one re-evaluates whether text_commit is
     * enabled.
     */
    private MyTextWatcher textWatcher = new MyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            ButtonEnableUtil.decideEnable(text_commit, edt_code, edt_new_pasword);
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
            case R.id.img_back:
                finish();
                break;
            case R.id.text_register:
                // Both values are trimmed when the button is clicked, and findPassword sends them
                // without any local format check.
                new_password = edt_new_pasword.getText().toString().trim();
                code = edt_code.getText().toString().trim();
                findPassword();
                break;
            case R.id.text_send_again:
                getCode();
                break;
            default:
                break;
        }
    }


    /**
     * The signature covers the same values in the same order as the request arguments; brand comes
     * from the base class. The user is saved before LOGIN_SUCESS is posted, so receivers such as
     * HomeActivity and LoginActivity already see the new session token.
     */
    private void findPassword() {
        String time = Util.getTime();
        HttpUtils.getInstance().baseOnApi().createApi(AppApi.class).findPassword(phone_num, new_password, code, brand, time, Util.getSignature(phone_num, new_password, code, brand, time)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppSubscriber<BaseModel<UserInfo>>(this) {
                    @Override
                    public void call(BaseModel<UserInfo> baseModel) {
                        if (baseModel.getCode() == 0) {
                            PreferenceHelper.setUserInfo(baseModel.getData());
                            EventBus.getDefault().post(new MessageEvent<>(MessageEvent.LOGIN_SUCESS));
                            finish();
                        } else {
                            ToastUtil.show(baseModel.getMessage());
                        }
                    }
                });
    }

    /**
     * Asks for a new code with the purpose forget. Only a zero response restarts the countdown and
     * hides the resend row again; otherwise the row stays and the server message is shown.
     */
    private void getCode() {
        String time = Util.getTime();
        HttpUtils.getInstance().baseOnApi().createApi(AppApi.class).sendcode(phone_num, unique, forget, time, Util.getSignature(phone_num, unique, forget, time)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppSubscriber<BaseModel<MessageCode>>(this) {
                    @Override
                    public void call(BaseModel<MessageCode> baseBean) {
                        if (baseBean.getCode() == 0) {
                            handler.sendMessageDelayed(Message.obtain(handler, 0), 1000);
                            time_lose.setVisibility(View.VISIBLE);
                            ll_send_again.setVisibility(View.GONE);
                        } else {
                            ToastUtil.show(baseBean.getMessage());
                        }
                    }
                });
    }
}
