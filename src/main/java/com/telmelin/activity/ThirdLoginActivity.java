/*
 * Finishes a third-party sign-in by collecting a password for the phone number passed in the
 * launch Bundle. It reuses the login layout, hides its password-recovery links and turns the close
 * icon into a way out. The login button is gated on the password field through a text watcher.
 * Tapping it sends the openid, accessToken, source, phone, password, code, brand and time to the
 * third-party registration call with a signature. On success it stores the returned user info,
 * posts LOGIN_SUCESS over EventBus and closes.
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
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.HttpUtils;
import com.calrorio.http.api.AppApi;
import com.calrorio.model.BaseModel;
import com.calrorio.model.SerializableMap;
import com.calrorio.model.UserInfo;
import com.calrorio.utils.ButtonEnableUtil;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.ToastUtil;
import com.calrorio.utils.Util;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ThirdLoginActivity extends ActionBarBaseActivity {  //第三方登录

    private String openId;
    private String accessToken;
    private String source;
    private String pasword;
    private SerializableMap maps;                                	//第三方授权成功后的信息集合
    private EditText edt_pasword;
    private TextView text_phone, text_third_login;    	//展示手机号信息,登录
    private String phone_num;        	//展示用户信息；原始信息
    private Bundle bundle;
    private boolean flag;
    private int height_soft;                            //软键盘高度
    /**
     * This is sent as an empty string, since nothing in this class assigns it.
     */
    private String code = "";
    private ImageView img_close;

    /**
     * The bundle must carry a SerializableMap under "thirdlogin" with "openid" and "accessToken",
     * plus "source" and "phone" strings.
     */
    public static void actionStart(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ThirdLoginActivity.class);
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
        initMultiStateView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        bundle = getIntent().getExtras();                                  //获取第三方登录获取的信息
        maps = (SerializableMap) bundle.getSerializable("thirdlogin");
        openId = maps.getMap().get("openid");
        source = bundle.getString("source");
        accessToken = maps.getMap().get("accessToken");
        phone_num = (String) bundle.get("phone");
        text_phone = (TextView) findViewById(R.id.text_phone_login);
        text_phone.setText(phone_num);
        // The phone number is displayed as given, but spaces are stripped before sending, so "abc
        // defg hijk" goes out as "abcdefghijk".
        phone_num = phone_num.replaceAll(" ","");
        edt_pasword = (EditText) findViewById(R.id.edt_password_login);
        edt_pasword.addTextChangedListener(textWatcher);
        img_close = (ImageView) findViewById(R.id.img_close);
        img_close.setImageDrawable(getResources().getDrawable(R.drawable.icon_close));
        img_close.setOnClickListener(this);
        text_third_login = (TextView) findViewById(R.id.text_login);
        text_third_login.setOnClickListener(this);
        // Both password-recovery links are hidden because this flow sets a password rather than
        // recovering one.
        findViewById(R.id.text_forget_password).setVisibility(View.GONE);
        findViewById(R.id.text_find_password).setVisibility(View.GONE);
        showSoftInput(edt_pasword);

    }

    /**
     * 注册
     */
    private void registerThird() {
        String time = Util.getTime();
        // The signature covers the same eight values in the same order as the request arguments,
        // so both lists must change together.
        HttpUtils.getInstance().baseOnApi().createApi(AppApi.class).thirdRegister(source, openId, accessToken, phone_num,
                pasword, code, brand, time, Util.getSignature(source, openId, accessToken, phone_num,
                        pasword, code, brand, time))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppSubscriber<BaseModel<UserInfo>>(ThirdLoginActivity.this) {
                    @Override
                    public void call(BaseModel<UserInfo> userInfoBaseModel) {
                        // Code 0 saves the user and closes the screen. Any other code only shows
                        // the server message and keeps the screen open for another try.
                        if (userInfoBaseModel.getCode() == 0) {
                            PreferenceHelper.setUserInfo(userInfoBaseModel.getData());//保存用户信息
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.LOGIN_SUCESS));      //传递用户登录成功信息
                            ThirdLoginActivity.this.finish();
                        } else {
                            ToastUtil.show(userInfoBaseModel.getMessage());
                        }
                    }
                });
    }

    private MyTextWatcher textWatcher = new MyTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            ButtonEnableUtil.decideEnable(text_third_login, edt_pasword);
        }
    };

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.text_login) {
            // The trimmed password is stored in the field that registerThird reads, so it must be
            // set before the call.
            pasword = edt_pasword.getText().toString().trim();
            registerThird();
        } else if (view.getId() == R.id.img_close) {
            finish();
        }
    }
}
