/*
 * Hosts the app's four bottom tabs; each tab's fragment is made on first use and kept in the
 * fragments map under its key. selectTab is the one path for every tab change and is reached from
 * the RadioGroup listener, the login result and EventBus messages. It sends two tabs through login
 * first, sets up the title bar, checks the matching radio button and calls switchFragment, which
 * hides the current fragment and shows or adds the target, with mCurrentTag tying these steps
 * together. On resume a pending push target stored in preferences is routed to its screen. A
 * second back press within two seconds posts an app-wide finish event.
 */
package com.telmelin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telmelin.R;
import com.telmelin.activity.course.AnswerDetailActivity;
import com.telmelin.activity.home.SearchActivity;
import com.telmelin.activity.question.ClassifyActivity;
import com.telmelin.fragment.course.CourseFragment;
import com.telmelin.fragment.home.HomeFragment;
import com.telmelin.fragment.mine.MineFragment;
import com.telmelin.fragment.question.QuestionFragment;
import com.calrorio.event.MessageEvent;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.global.MyApplication;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.NullBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.ToastUtil;
import com.calrorio.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HomeActivity extends ActionBarBaseActivity {

    private FragmentManager fragmentManager;
    private RadioGroup radioGroup;
    /**
     * "0" means no fragment has been shown yet. No key in keys equals it, so the first
     * switchFragment adds a fragment without hiding anything, in place of any that a recreated
     * screen got back from its saved state.
     */
    private String mCurrentTag = "0";
    /**
     * Filled lazily; a fragment instance stays here for the activity's life, so going back to a
     * tab shows the same instance instead of making a new one.
     */
    private Map<String, Fragment> fragments = new HashMap<>();
    /**
     * titleNames and keys share their indexes with the RadioGroup children: 0 home, 1 question, 2
     * course, 3 mine. selectTab uses one index for the title, the key and switchRbChecked, so
     * reordering an array or the radio buttons breaks that match.
     */
    private int[] titleNames = new int[]{R.string.app_name, R.string.question,R.string.course, R.string.mine};
    private String[] keys = new String[]{"HomeFragment","QuestionFragment","CourseFragment","MineFragment"};
    private String tag;
    /**
     * Holds the tab that was refused for lack of login; receiveMessage selects it again when
     * LOGIN_SUCESS arrives.
     */
    private int selectID;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; it starts at 0, so
     * the first press only shows the hint.
     */
    private long exitTime;

    public static void actionStart(Context mContext) {
        Intent intent = new Intent(mContext, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMultiStateView(R.layout.activity_home);
        initToolBar();
        hideLeftIcon();
        initView();
    }


    /**
     * The pending target sits in preferences under objectType and objectId. With no login token
     * both keys are dropped. With a token and both keys set, "text" opens the message screen at
     * position 0, "question" opens the answer detail for the id, and "follower" posts REFRESH and
     * opens the follower list for the current user; other types open nothing. Once both keys are
     * present they are removed at the end, so each target is handled once.
     */
    private void initPushMessage() {
        if ("".equals(PreferenceHelper.getUserInfo().getToken())) {
            PreferenceHelper.remove("objectType");
            PreferenceHelper.remove("objectId");
            return;
        }

        String objectType = PreferenceHelper.getString("objectType", "");
        String objectId = PreferenceHelper.getString("objectId", "");
        if (objectType.equals("") || objectId.equals("")) {
            return;
        }
        String reason = PreferenceHelper.getString("objectType", "");
        String jumpValue = PreferenceHelper.getString("objectId", "");
        Bundle bundle = new Bundle();
        String token = PreferenceHelper.getUserInfo().getToken();

        if (!token.equals("")) {
            if (reason.equals("text")) {
                if (!jumpValue.equals("")) {
                    bundle.putInt("position", 0);
                    EmailAndMessageActivity.actionStart(MyApplication.getInstance(), bundle);
                }
            } else if (reason.equals("question")) {
                if (!jumpValue.equals("")) {
                    bundle.putString("question_id", jumpValue);
                    AnswerDetailActivity.actionStart(mContext, bundle);
                }
            } else if (reason.equals("follower")) {
                if (!jumpValue.equals("")) {
                    bundle.putString("userid", String.valueOf(PreferenceHelper.getUserInfo().getUserId()));
                    bundle.putInt("position", 0);
                    EventBus.getDefault().post(new MessageEvent<>(MessageEvent.REFRESH));
                    FansAndAttentionActivity.actionStart(mContext, bundle);
                }
            }
        }
        PreferenceHelper.remove("objectType");
        PreferenceHelper.remove("objectId");
    }

    private void initView() {
        PreferenceHelper.remove("subjectid");
        radioGroup = (RadioGroup) findViewById(R.id.rg_home);
        radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        fragmentManager = getSupportFragmentManager();
        // The first selection runs while mCurrentTag is still "0", so switchFragment takes its
        // replace branch.
        selectTab(R.id.rb_home);
    }

    /**
     * The login check comes first, so a refused tab changes neither the title bar nor the
     * fragment. When this runs from code, checking the radio button fires the listener, which
     * calls selectTab again with the same id and makes the switch; back in the outer call,
     * mCurrentTag already equals tag, so no second switch happens.
     */
    private void selectTab(int resId) {
        // "Mine" and "Question" tabs need a logged-in user; remember the tab and ask for login first
        if ((resId == R.id.rb_mine || resId == R.id.rb_question) && "".equals(PreferenceHelper.getUserInfo().getToken())) {
            selectID = resId;
            PhoneNumberActivity.actionStartForResult(HomeActivity.this);
            overridePendingTransition(R.anim.down_to_up,R.anim.none);
            return;
        }

        // Only the question tab shows the right-hand text and posts "isShowRight" to its
        // listeners; every other tab hides both the right text and the right image.
        if (resId == R.id.rb_question) {
            showRightText();
            EventBus.getDefault().post(new MessageEvent<>("isShowRight"));
        } else {
            hideRightText();
            title_img_right.setVisibility(View.GONE);
        }

        if (resId == R.id.rb_home) {
            showImageSearch();
        } else {
            hideSearchIcon();
        }

        switch (resId) {
            case R.id.rb_course:
                tag = keys[2];
                if (!fragments.containsKey(tag)) {
                    fragments.put(tag, new CourseFragment());
                }
                setTitle(titleNames[2]);
                switchRbChecked(2);
                break;
            case R.id.rb_home:
                tag = keys[0];
                if (!fragments.containsKey(tag)) {
                    fragments.put(tag, new HomeFragment());
                }
                setTitle(titleNames[0]);
                switchRbChecked(0);
                break;
            case R.id.rb_question:
                tag = keys[1];
                if (!fragments.containsKey(tag)) {
                    fragments.put(tag, new QuestionFragment());
                }
                setTitle(titleNames[1]);
                switchRbChecked(1);
                break;
            case R.id.rb_mine:
                tag = keys[3];
                if (!fragments.containsKey(tag)) {
                    fragments.put(tag, new MineFragment());
                }
                setTitle(titleNames[3]);
                switchRbChecked(3);
                break;
            default:
                break;
        }
        // Selecting the tab that is already shown updates only the title bar and radio state, with
        // no fragment transaction.
        if (!mCurrentTag.equals(tag)) {
            switchFragment(tag);
        }
    }

    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            selectTab(checkedId);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A home-tab selection follows only when both the request and result codes equal
        // PhoneNumberActivity.REQUEST_CODE.
        if (resultCode == PhoneNumberActivity.REQUEST_CODE && requestCode == PhoneNumberActivity.REQUEST_CODE) {
            selectTab(R.id.rb_home);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes to the front, so a push target saved while it was away
        // is acted on.
        initPushMessage();
    }

    private void switchRbChecked(int index) {
        // The bounds check skips indexes outside the RadioGroup children; the cast assumes each
        // child at a used index is a RadioButton.
        if (index >= 0 && index < radioGroup.getChildCount()) {
            ((RadioButton) radioGroup.getChildAt(index)).setChecked(true);
        }
    }

    /**
     * The first call, with "0", uses replace, which clears the container; later calls hide the
     * current fragment and show the target if it is already added, or add it if not.
     * commitAllowingStateLoss lets the switch go through even after state is saved, for example
     * when an event arrives while the activity is stopped, but then the change is not in the saved
     * state.
     */
    private void switchFragment(String tag) {
        if (mCurrentTag.equals("0")) {
            fragmentManager.beginTransaction().replace(R.id.fl_fragment_home, fragments.get(tag)).commitAllowingStateLoss();
        } else {
            if (fragments.get(tag).isAdded()) {
                fragmentManager.beginTransaction().hide(fragments.get(mCurrentTag)).show(fragments.get(tag)).commitAllowingStateLoss();
            } else {
                fragmentManager.beginTransaction().hide(fragments.get(mCurrentTag)).add(R.id.fl_fragment_home, fragments.get(tag)).commitAllowingStateLoss();
            }
        }
        mCurrentTag = tag;
    }

    @Override
    public int getBaseView() {
        return R.layout.activity_actionbar_base;
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.title_img_search:
                SearchActivity.actionStart(mContext);
                break;
            case R.id.title_right:
                ClassifyActivity.actionStart(mContext, QuestionFragment.TAG);
                break;
        }
    }

    @Override
    public void receiveMessage(MessageEvent event) {
        super.receiveMessage(event);
        if (event.getMessageBody().equals(MessageEvent.LOGIN_SUCESS)) {
            selectTab(selectID);
            setDiviceToken();
        }

        if (event.getMessageBody().equals(MessageEvent.LOGIN_OUT) || event.getMessageBody().equals(MessageEvent.SWITCH_TAB)) {
            selectTab(R.id.rb_home);
        }

        if (event.getType() == MessageEvent.GOTOCOURSE) {
            selectTab(R.id.rb_course);
        }

        if (event.getMessageBody().equals(MessageEvent.SELECT_QUESTION)) {
            selectTab(R.id.rb_question);
        }
    }

    @Override
    public void onBackPressed() {
        // Example: with exitTime 0, a press at 10000 shows the hint and records 10000; a press at
        // 11500 is within 2000 ms and posts KEY_ALL_FINISH, while one at 12500 shows the hint
        // again. super is never called, so back never finishes this activity directly.
        long currentTimeMillis = System.currentTimeMillis();
        if ((currentTimeMillis - exitTime) > 2000) {
            exitTime = currentTimeMillis;
            ToastUtil.show("再按一次退出应用");
        } else {
            EventBus.getDefault().post(new MessageEvent<>(MessageEvent.KEY_ALL_FINISH));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A logged-in user gets REFRESH_MINE posted each time the activity comes back from the
        // stopped state.
        if (!"".equals(PreferenceHelper.getUserInfo().getToken())) {
            EventBus.getDefault().post(new MessageEvent<>(MessageEvent.REFRESH_MINE));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Together with onResume, only a target stored while this screen is not in front lives
        // long enough to be routed; one still present at pause is dropped, and only when both keys
        // exist.
        if (PreferenceHelper.getString("objectType", null) == null || PreferenceHelper.getString("objectId", null) == null) {
            return;
        }
        PreferenceHelper.remove("objectType");
        PreferenceHelper.remove("objectId");
    }

    /**
     * Sends the stored deviceToken with the session token, signed with the time. The result body
     * is ignored, and onStart is overridden with an empty body, which replaces whatever
     * AppSubscriber does when subscribing.
     */
    private void setDiviceToken() {
        String time = Util.getTime();
        appApi.setDiviceToken(PreferenceHelper.getString("deviceToken", ""), PreferenceHelper.getUserInfo().getToken(), time, Util.getSignature(PreferenceHelper.getString("deviceToken", ""), PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.handleResult())
                .subscribe(new AppSubscriber<NullBean>(this) {

                    @Override
                    public void call(NullBean entity) {

                    }

                    @Override
                    public void onStart() {

                    }
                });
    }
}
