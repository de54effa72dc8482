package com.calrorio.global;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrorio.event.MessageEvent;
import com.calrorio.http.HttpUtils;
import com.calrorio.http.api.AppApi;
import com.calrorio.http.api.RxCallBack;
import com.calrorio.model.UserInfo;
import com.calrorio.utils.PreferenceHelper;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.telmelin.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's screens. getBaseView gives the frame: activity_actionbar_base (a toolbar,
 * hidden until initToolBar, an optional simple title bar from initTitle, and the state container)
 * or activity_full (the state container only). initMultiStateView puts the screen's own layout
 * into the container, which also holds the loading view and the error view with its retry.
 * Requests made through AppSubscriber show the loading view while they run. The screen is
 * registered with EventBus from onCreate to onDestroy; "all_finish" closes every screen.
 */
public abstract class ActionBarBaseActivity extends AppCompatActivity implements View.OnClickListener, RxCallBack {

    protected Context mContext;
    protected AppApi appApi;
    /**
     * The user stored when this screen was created; its token is "" when logged out.
     */
    protected UserInfo userInfo;
    /**
     * Device id, sent as "unique".
     */
    protected String unique;
    /**
     * Device brand, sent as "client".
     */
    protected String brand;
    /**
     * The dialog built by buildDialog, kept so its listeners can dismiss it.
     */
    protected NormalDialog dialog;

    /* toolbar views, bound by initToolBar */
    protected TextView title_right;
    protected ImageView title_img_right;
    protected ImageView img_card;
    protected ImageView img_collect;
    protected Chronometer title_timer;
    protected Chronometer title_timer_right;
    protected EditText edit_search;
    protected ImageView img_close_search;

    /* simple title bar, bound by initTitle */
    protected TextView title;
    protected TextView right_title;

    private View toolbar;
    private ImageView title_img_back;
    private ImageView title_img_search;
    private TextView title_middle;
    private ImageView img_back;
    private ViewGroup fl_content;
    private View ll_error;
    private View text_retry;
    private View fl_loading;

    public abstract int getBaseView();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getBaseView());
        title_middle = (TextView) findViewById(R.id.title_middle);
        fl_content = (ViewGroup) findViewById(R.id.fl_content_base);
        ll_error = findViewById(R.id.ll_error_base);
        text_retry = findViewById(R.id.text_retry_base);
        fl_loading = findViewById(R.id.fl_loading_base);
        mContext = this;
        appApi = HttpUtils.getInstance().baseOnApi().createApi(AppApi.class);
        userInfo = PreferenceHelper.getUserInfo();
        unique = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        brand = Build.BRAND;
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Inflates the screen's layout into the state container; views in it are found from then on.
     */
    public void initMultiStateView(int layoutRes) {
        LayoutInflater.from(this).inflate(layoutRes, fl_content, true);
    }

    /**
     * Shows the toolbar and binds its views; the clickable ones report to onClick.
     */
    public void initToolBar() {
        toolbar = findViewById(R.id.toolbar_actionbar_base);
        toolbar.setVisibility(View.VISIBLE);
        title_img_back = (ImageView) findViewById(R.id.title_img_back);
        title_right = (TextView) findViewById(R.id.title_right);
        title_img_right = (ImageView) findViewById(R.id.title_img_right);
        title_img_search = (ImageView) findViewById(R.id.title_img_search);
        img_card = (ImageView) findViewById(R.id.title_img_card);
        img_collect = (ImageView) findViewById(R.id.title_img_collect);
        title_timer = (Chronometer) findViewById(R.id.title_time);
        title_timer_right = (Chronometer) findViewById(R.id.title_time_right);
        edit_search = (EditText) findViewById(R.id.edit_search);
        img_close_search = (ImageView) findViewById(R.id.img_close_search);
        View[] clickable = {title_img_back, title_right, title_img_right, title_img_search, img_card,
                img_collect, title_timer, title_timer_right};
        for (View view : clickable) {
            view.setOnClickListener(this);
        }
    }

    /**
     * The simple title bar (back, title, right text), inflated on first use so its ids never shadow
     * the content's own.
     */
    public void initTitle() {
        if (img_back == null) {
            ((ViewStub) findViewById(R.id.stub_title_base)).inflate();
            img_back = (ImageView) findViewById(R.id.img_back);
            title = (TextView) findViewById(R.id.text_title_base);
            right_title = (TextView) findViewById(R.id.title_r);
            img_back.setOnClickListener(this);
        }
    }

    /**
     * setTitle shows in the toolbar's centred title.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (title_middle != null) {
            title_middle.setText(title);
        }
    }

    /**
     * The back arrows of the toolbar and of the title bar close the screen.
     */
    @Override
    public void onClick(View v) {
        if (v == title_img_back || v == img_back) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageEvent event) {
        if (MessageEvent.KEY_ALL_FINISH.equals(event.getMessageBody())) {
            finish();
        }
        receiveMessage(event);
    }

    public void receiveMessage(MessageEvent event) {
    }

    public void setLeftIcon(int drawableRes) {
        title_img_back.setImageResource(drawableRes);
    }

    public void hideLeftIcon() {
        title_img_back.setVisibility(View.GONE);
    }

    public void setRightIcon(int drawableRes) {
        title_img_right.setImageResource(drawableRes);
        title_img_right.setVisibility(View.VISIBLE);
    }

    public void showRightText() {
        title_right.setVisibility(View.VISIBLE);
    }

    public void hideRightText() {
        title_right.setVisibility(View.GONE);
    }

    public void showImageSearch() {
        title_img_search.setVisibility(View.VISIBLE);
    }

    public void hideSearchIcon() {
        title_img_search.setVisibility(View.GONE);
    }

    /**
     * The search box takes the place of the title.
     */
    public void showSearch() {
        title_middle.setVisibility(View.GONE);
        edit_search.setVisibility(View.VISIBLE);
    }

    /**
     * The timer takes the place of the title while it shows.
     */
    public void showTimer() {
        title_middle.setVisibility(View.GONE);
        title_timer.setVisibility(View.VISIBLE);
    }

    public void hideTimer() {
        title_timer.setVisibility(View.GONE);
        title_middle.setVisibility(View.VISIBLE);
    }

    public void showTimerRight() {
        title_timer_right.setVisibility(View.VISIBLE);
    }

    public void showSoftInput(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void showLoadingView() {
        fl_loading.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        fl_loading.setVisibility(View.GONE);
    }

    /**
     * Covers the content with the error view.
     */
    public void setStateError() {
        hideLoadingView();
        text_retry.setVisibility(View.GONE);
        ll_error.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the error view with a retry; tapping it clears the error and runs the action.
     */
    public void retry(final Runnable action) {
        setStateError();
        text_retry.setVisibility(View.VISIBLE);
        text_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_error.setVisibility(View.GONE);
                action.run();
            }
        });
    }

    /**
     * Builds the shared dialog (not yet shown) with a message and two buttons. The one dialog is
     * reused, so a shown one is not stacked by a second call.
     */
    public NormalDialog buildDialog(String content, String leftText, OnBtnClickL left, String rightText, OnBtnClickL right) {
        if (dialog == null) {
            dialog = new NormalDialog(this);
        }
        dialog.content(content).btnText(leftText, rightText);
        dialog.setOnBtnClickL(left, right);
        return dialog;
    }

    public NormalDialog buildDialog(String content, int leftTextRes, OnBtnClickL left, int rightTextRes, OnBtnClickL right) {
        return buildDialog(content, getString(leftTextRes), left, getString(rightTextRes), right);
    }

    @Override
    public void onStartAction() {
        showLoadingView();
    }

    @Override
    public void onFinishAction() {
        hideLoadingView();
    }

    @Override
    public void onErrorAction() {
        hideLoadingView();
    }
}
