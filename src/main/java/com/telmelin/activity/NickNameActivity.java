/*
 * Edits either the user's nickname or signature on one screen, with the mode chosen by the "tag"
 * extra: "nickname" selects nickname editing and any other value selects signature editing.
 * initView fills the field from the extras, a text watcher keeps a remaining-character counter up
 * to date, and the title bar's confirm action sends the trimmed text to the server. On success the
 * activity returns the new value as a result, posts RESET_USERINFO on EventBus and finishes.
 * onCreate must call initView before initTitle because initTitle reads tag.
 */
package com.telmelin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.listener.MyTextWatcher;
import com.calrorio.event.MessageEvent;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.NullBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.ToastUtil;
import com.calrorio.utils.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class NickNameActivity extends ActionBarBaseActivity {

    private EditText edt_nickname;
    private static final String TAG = "NickNameActivity";
    /**
     * tag holds the mode read from the extras; nickname holds the trimmed text from the last
     * confirm tap.
     */
    private String tag,nickname;
    private TextView text_lose;

    public static void actionStart(Context context, Bundle bundle) {
        Intent intent = new Intent(context, NickNameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Starts the editor for a result with request code 200; the caller receives RESULT_OK and the
     * new value when the update succeeds.
     */
    public static void actionStartForResult(ActionBarBaseActivity baseActivity, Bundle bundle){
        Intent intent = new Intent(baseActivity,NickNameActivity.class);
        intent.putExtras(bundle);
        baseActivity.startActivityForResult(intent,200);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMultiStateView(R.layout.activity_nickname);
        initView();
        initTitle();
    }

    @Override
    public void initTitle() {
        super.initTitle();
        if (tag.equals("nickname")) {
            title.setText("修改昵称");
        }else {
            title.setText("编写签名");
        }
        right_title.setText("确定");
        right_title.setOnClickListener(this);
    }

    /**
     * Recomputes the remaining count on every edit: 12 minus the length for nicknames and 40 minus
     * the length for signatures, e.g. 5 characters typed as a nickname gives 7.
     */
    MyTextWatcher textWatcher = new MyTextWatcher(edt_nickname) {
        @Override
        public void afterTextChanged(Editable s) {
            int length = s.length();
            if (tag.equals("nickname")) {
                text_lose.setText("还可输入" + (12-length) + "字");
            }else {
                text_lose.setText("还可输入" + (40-length) + "字");
            }
        }
    };

    private void initView(){
        // The extras must contain "tag" and, for the chosen mode, a non-null "nickname" or
        // "signature" string, since their lengths are read below.
        tag = getIntent().getExtras().getString("tag");
        edt_nickname = (EditText)findViewById(R.id.edt_nickname);
        text_lose = (TextView)findViewById(R.id.text_lose);
        edt_nickname.addTextChangedListener(textWatcher);
        if (tag.equals("nickname")) {//昵称
            // The nickname mode shrinks the field to a single 44dp row with text centred
            // vertically.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)edt_nickname.getLayoutParams();
            layoutParams.height = Util.dp2px(mContext,44);
            edt_nickname.setLayoutParams(layoutParams);
            edt_nickname.setText(getIntent().getExtras().getString("nickname"));
            edt_nickname.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
            text_lose.setText(String.format(getString(R.string.hint_num), String.valueOf(12-getIntent().getExtras().getString("nickname").length())));
            // Places the cursor after the existing text so typing appends to it.
            edt_nickname.setSelection(getIntent().getExtras().getString("nickname").length());
        }else {//签名
            edt_nickname.setHint("请输入个性签名");
            // In this method, only the signature mode installs a length filter; 40 matches the
            // counter used by the text watcher.
            edt_nickname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
            edt_nickname.setText(getIntent().getExtras().getString("signature"));
            text_lose.setText(String.format(getString(R.string.hint_num), String.valueOf(40-getIntent().getExtras().getString("signature").length())));
            edt_nickname.setSelection(getIntent().getExtras().getString("signature").length());
        }
        showSoftInput(edt_nickname);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.title_r:
                // The text is trimmed, so input made only of spaces counts as empty and shows the
                // toast.
                nickname = edt_nickname.getText().toString().trim();
                if (nickname!=null&&!nickname.equals("")||nickname.length()!=0) {
                        if (tag.equals("nickname")) {
                            String time = Util.getTime();
                            // The nickname goes in the first field and every other profile field
                            // is sent empty; the signature is computed over the same values plus
                            // token and timestamp.
                            upDateUser(nickname, "", "", "", "", "",
                                    PreferenceHelper.getUserInfo().getToken(), time,
                                    Util.getSignature(nickname, "", "", "", "", "", PreferenceHelper.getUserInfo().getToken(),
                                            time));
                        } else {
                            String time = Util.getTime();
                            // The signature text goes in the fourth field, intro, with the others
                            // left empty.
                            upDateUser("", "", "", nickname, "", "",
                                    PreferenceHelper.getUserInfo().getToken(), time,
                                    Util.getSignature("", "", "", nickname, "", "", PreferenceHelper.getUserInfo().getToken(),
                                            time));
                        }
                }else {
                    ToastUtil.show("输入内容不能为空");
                }
                break;
        }
    }

    /** 判断输入是否合法*/
    private boolean checkInput(String input){
        // Input must match this character class throughout; anything else shows a toast, worded
        // one way when the input is empty and another way when it has characters.
        String regEx = "^[\u4e00-\u9fa5_a-zA-Z0-9`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]+$";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(input);
        if (matcher.matches()){//输入正常
              return true;
        }else {//输入特殊字符或者表情
             if (input.length()!=0){
                 ToastUtil.show("输入的内容包含特殊字符或表情，请重新输入");
             }else {
                 ToastUtil.show("输入内容不能为空");
             }
            return false;
        }
    }

    /**
     * Sends one profile update; in the success callback, nickname and intro are this method's
     * parameters, so the signature mode returns the intro argument.
     */
    public void upDateUser(String nickname, String avatar, String sex, String intro, String jobId, String areaId, String token, String timestamp, String signature) {
        appApi.upDateUser(nickname, avatar, sex, intro, jobId, areaId, token, timestamp, signature)
                .compose(RxResultHelper.<NullBean>handleResult())
                .compose(RxSchedulersHelper.<NullBean>applySchedulers())
                .subscribe(new AppSubscriber<NullBean>(NickNameActivity.this){
                    @Override
                    public void call(NullBean nullBean) {
                        Intent intent = new Intent();
                        if (tag.equals("nickname")) {//代表昵称
                            intent.putExtra("nickname",nickname);
                        }else if (tag.equals("signature")){
                            intent.putExtra("signature",intro);
                        }
                        setResult(RESULT_OK,intent);
                        EventBus.getDefault().post(new MessageEvent<>(MessageEvent.RESET_USERINFO));
                        finish();
                    }
                });
    }

    @Override
    public int getBaseView() {
        return R.layout.activity_actionbar_base;
    }
}
