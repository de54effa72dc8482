/*
 * Builds the personal centre. It loads the user's profile and exam summary, fills the header
 * views, then loads unread counts for the red-dot badges and sends each row tap to its activity.
 * `getUserData` runs on first setup, on pull-to-refresh and on some bus messages; `getUnread` is
 * chained after it, so the badges follow each successful profile load. The loaded profile is kept
 * in fields for click handling, and rows that need it show a network toast until it has arrived.
 * Follow and unfollow events change the shown following count locally without a new request.
 */
package com.telmelin.fragment.mine;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.activity.DiscussActivity;
import com.telmelin.activity.EmailAndMessageActivity;
import com.telmelin.activity.FansAndAttentionActivity;
import com.telmelin.activity.MySelfActivity;
import com.telmelin.activity.SettingActivity;
import com.telmelin.activity.WebViewActivity;
import com.telmelin.activity.course.DownloadActivity;
import com.telmelin.activity.course.MyCouPonActivity;
import com.telmelin.activity.mine.CollectActivity;
import com.telmelin.activity.mine.DealActivity;
import com.telmelin.activity.mine.ErrorExerciseActivity;
import com.telmelin.activity.mine.LearningCourseActivity;
import com.telmelin.activity.mine.MyAnswerActivity;
import com.telmelin.fragment.mine.bean.ExamInfo;
import com.telmelin.fragment.mine.bean.UserData;
import com.calrorio.event.MessageEvent;
import com.calrorio.glide.BaseImageManager;
import com.calrorio.global.BaseFragment;
import com.calrorio.global.Constants;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.http.RxSubscriber;
import com.calrorio.model.CouponListBean;
import com.calrorio.model.UnReadBean;
import com.calrorio.model.UserMessage;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.ToastUtil;
import com.calrorio.utils.Util;
import com.calrorio.widgets.LoadingManager;

/**
 * 个人中心fragment
 */
public class MineFragment extends BaseFragment {
    public static String TAG = "MineFragment";
    /**
     * Whole response of the last successful profile load; it stays null until the first one
     * arrives, and `onClick` checks for that.
     */
    private UserData data;
    /**
     * User part of `data`. Several rows check it for null before building their launch extras.
     */
    private UserMessage userMessage;
    private ImageView img_user;
    private RelativeLayout rl_setting;
    private TextView fans_read, email_read;
    private RelativeLayout rl_follow, rl_fans, rl_email, rl_user, rl_my_deal, rl_my_coupon, rl_learning_course,
            rl_my_answer, rl_my_note, rl_download_course, rl_my_discuss, rl_error_exercise, rl_collect,rl_collect_course;
    private TextView text_user_name, text_user_level, text_follow_num, text_fans_num, text_level_name,
            text_answer_num, text_accuracy, text_knowledge_num;
    private ImageView img_sex;
    private SwipeRefreshLayout swipe_layout;
    private UnReadBean unRead;
    private ExamInfo examInfo;
    /**
     * Starts at the server's following count on each profile load, then moves by one per follow or
     * unfollow event, so it can differ from the server until the next load.
     */
    private int follow_num;
    /**
     * One `Bundle` reused across clicks, so keys put for one row stay in it for later launches.
     * For example, "position" set by the fans row is still present when the user row is tapped
     * afterwards.
     */
    private Bundle bundle = new Bundle();

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_mine;
    }

    @Override
    public void setUpData() {
        // The first load shows no loading overlay.
        getUserData(false);
    }

    /**
     * 获取用户信息
     */
    private void getUserData(boolean loadingShow) {
        // The same `time` value goes into the request and its signature.
        String time = Util.getTime();
        appApi.getUserData(PreferenceHelper.getUserInfo().getToken(), time,
                Util.getSignature(PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxResultHelper.<UserData>handleResult())
                .compose(RxSchedulersHelper.<UserData>applySchedulers())
                .subscribe(new RxSubscriber<UserData>(new LoadingManager(getContentView()), loadingShow) {
                    @Override
                    public void onNext(UserData userData) {
                        super.onNext(userData);
                        data = userData;
                        userMessage = userData.getUserInfo();
                        // Every successful profile load also stores the user id in preferences.
                        PreferenceHelper.setUserId(userMessage.getUserId());
                        examInfo = userData.getExamInfo();
                        follow_num = userMessage.getFollowing();
                        // `setUserMessage` reads both `userMessage` and `examInfo`, so it must run
                        // after both are assigned.
                        setUserMessage();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Stops the pull-to-refresh spinner. Under RxJava rules `onCompleted` does
                        // not follow `onError`, so unread counts are requested only after a
                        // successful profile load.
                        swipe_layout.setRefreshing(false);
                        getUnread(loadingShow);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure only the spinner is stopped; the badges keep their previous
                        // state.
                        swipe_layout.setRefreshing(false);
                    }
                });
    }

    /**
     * 获取未读信息数目
     */
    private void getUnread(boolean loadingShow) {
        String time = Util.getTime();
        appApi.getUnRead(PreferenceHelper.getUserInfo().getToken(), time,
                Util.getSignature(PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxResultHelper.<UnReadBean>handleResult())
                .compose(RxSchedulersHelper.<UnReadBean>applySchedulers())
                .subscribe(new RxSubscriber<UnReadBean>(new LoadingManager(getContentView()), loadingShow) {
                    @Override
                    public void onNext(UnReadBean unReadBean) {
                        super.onNext(unReadBean);
                        unRead = unReadBean;
                        // The fans dot shows whenever the unread follower count is non-zero.
                        if (unReadBean.getFollower() != 0) {
                            fans_read.setVisibility(View.VISIBLE);
                        } else {
                            fans_read.setVisibility(View.GONE);
                        }
                        // The mail dot hides only when both counts are zero. For example, message
                        // 0 with notification 3 keeps it visible.
                        if (unReadBean.getMessage() == 0 && unReadBean.getNotification() == 0) {
                            email_read.setVisibility(View.GONE);
                        } else {
                            email_read.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * 设置个人信息
     */
    private void setUserMessage() {
        // The default icon is given for both the placeholder and the failure image.
        BaseImageManager.loadUrlCircleImage(mContext, img_user, userMessage.getAvatar(), R.drawable.icon_user_default, R.drawable.icon_user_default);
        text_user_name.setText(userMessage.getNickname());
        // Sex "1" shows the male icon and "2" the female icon; any other value leaves the image as
        // it was.
        if(userMessage.getSex().equals("1"))    img_sex.setImageResource(R.drawable.icon_sex_man);
        else if(userMessage.getSex().equals("2"))    img_sex.setImageResource(R.drawable.icon_sex_woman);
        // For example, level 3 is shown as "LV3".
        text_user_level.setText("LV" + userMessage.getLevel());
        text_level_name.setText(userMessage.getLevelName());
        text_follow_num.setText(String.valueOf(userMessage.getFollowing()));
        text_fans_num.setText(String.valueOf(userMessage.getFollower()));
        text_answer_num.setText(String.valueOf(examInfo.getAnswerNums()));
        text_accuracy.setText(String.valueOf(examInfo.getAccuracy()));
        text_knowledge_num.setText(String.valueOf(examInfo.getKnowledge()));
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        swipe_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pulled refresh shows the loading overlay and, on success, also reloads the
                // unread counts.
                getUserData(true);
            }
        });

        img_user = (ImageView) view.findViewById(R.id.img_user_icon);
        rl_setting = (RelativeLayout) view.findViewById(R.id.rl_setting);
        text_user_name = (TextView) view.findViewById(R.id.text_user_name);
        img_sex = (ImageView) view.findViewById(R.id.img_user_sex);
        text_user_level = (TextView) view.findViewById(R.id.text_user_level);
        text_level_name = (TextView) view.findViewById(R.id.text_level_name);
        text_fans_num = (TextView) view.findViewById(R.id.text_fans_num);
        text_follow_num = (TextView) view.findViewById(R.id.text_my_follow);
        text_accuracy = (TextView) view.findViewById(R.id.text_accuracy);
        text_answer_num = (TextView) view.findViewById(R.id.text_num_answer);
        text_knowledge_num = (TextView) view.findViewById(R.id.text_num_knowledge_point);
        fans_read = (TextView) view.findViewById(R.id.text_read_fans);
        email_read = (TextView) view.findViewById(R.id.text_read_email);
        rl_fans = (RelativeLayout) view.findViewById(R.id.rl_fans);
        rl_follow = (RelativeLayout) view.findViewById(R.id.rl_follow);
        rl_email = (RelativeLayout) view.findViewById(R.id.rl_email);
        rl_user = (RelativeLayout) view.findViewById(R.id.rl_user);
        rl_my_deal = (RelativeLayout) view.findViewById(R.id.rl_my_deal);
        rl_my_coupon = (RelativeLayout) view.findViewById(R.id.rl_my_coupon);
        rl_learning_course = (RelativeLayout) view.findViewById(R.id.rl_learning_course);
        rl_my_answer = (RelativeLayout) view.findViewById(R.id.rl_my_answer);
        rl_my_note = (RelativeLayout) view.findViewById(R.id.rl_my_note);
        rl_download_course = (RelativeLayout) view.findViewById(R.id.rl_download_course);
        rl_my_discuss = (RelativeLayout) view.findViewById(R.id.rl_my_discuss);
        rl_collect_course = (RelativeLayout) view.findViewById(R.id.rl_collect_course);
        rl_error_exercise = (RelativeLayout) view.findViewById(R.id.rl_error_exercise);
        rl_collect = (RelativeLayout) view.findViewById(R.id.rl_collect);

        // Listeners are attached only after every row view has been found.
        setClickListener();
    }

    private void setClickListener() {
        // The fragment itself is the click listener, so every row is routed through `onClick`.
        rl_user.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        rl_fans.setOnClickListener(this);
        rl_follow.setOnClickListener(this);
        rl_email.setOnClickListener(this);
        rl_my_deal.setOnClickListener(this);
        rl_my_coupon.setOnClickListener(this);
        rl_learning_course.setOnClickListener(this);
        rl_my_answer.setOnClickListener(this);
        rl_my_note.setOnClickListener(this);
        rl_download_course.setOnClickListener(this);
        rl_my_discuss.setOnClickListener(this);
        rl_error_exercise.setOnClickListener(this);
        rl_collect.setOnClickListener(this);
        rl_collect_course.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // "userid" is put into the shared bundle before the switch, so every branch that launches
        // with it carries the id once data has loaded. Without data, any earlier value stays.
        if (data != null) {
            bundle.putString("userid",  data.getUserInfo().getUserId());
        }
        switch (view.getId()) {
            case R.id.rl_setting:
                // Settings receives the whole user object under "userMessage".
                if (userMessage != null) {
                    bundle.putSerializable("userMessage", userMessage);
                    SettingActivity.actionStart(mContext, bundle);
                } else {
                    ToastUtil.show(R.string.check_network);
                }
                break;
            case R.id.rl_user:
                if (data != null) {
                    MySelfActivity.actionStart(mContext, bundle);
                } else {
                    ToastUtil.show(R.string.check_network);
                }
                break;
            case R.id.rl_follow:
                if (data == null) {     // the list needs "userid" from the loaded user data
                    ToastUtil.show(R.string.check_network);
                    break;
                }
                // Follow passes "position" 1 and fans passes 0, each with "userid".
                bundle.putInt("position", 1);
                FansAndAttentionActivity.actionStart(mContext, bundle);
                break;
            case R.id.rl_fans:
                if (data == null) {     // the list needs "userid" from the loaded user data
                    ToastUtil.show(R.string.check_network);
                    break;
                }
                bundle.putInt("position", 0);
                FansAndAttentionActivity.actionStart(mContext, bundle);
                break;
            case R.id.rl_email:
                // The mail row needs no loaded profile; it opens with "position" 1.
                bundle.putInt("position", 1);
                EmailAndMessageActivity.actionStart(mContext, bundle);
                break;
            case R.id.rl_my_deal:
                DealActivity.actionStart(mContext, 0);
                break;
            case R.id.rl_my_coupon:
                // The coupon list is fetched first, and `MyCouPonActivity` opens only when the
                // request succeeds. It gets a fresh bundle holding just the list under "coupon".
                String time = Util.getTime();
                appApi.getCouponList(PreferenceHelper.getUserInfo().getToken(), time,
                        Util.getSignature(PreferenceHelper.getUserInfo().getToken(), time))
                        .compose(RxSchedulersHelper.<CouponListBean>applySchedulers())
                        .compose(RxResultHelper.<CouponListBean>handleResult())
                        .subscribe(new RxSubscriber<CouponListBean>(getContentView()) {
                            @Override
                            public void onNext(CouponListBean couponListBean) {
                                super.onNext(couponListBean);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("coupon", couponListBean);
                                MyCouPonActivity.actionStart(mContext, bundle);
                            }
                        });
                break;
            case R.id.rl_learning_course:
                LearningCourseActivity.actionStart(mContext);
                break;
            case R.id.rl_my_answer: {
                // This local bundle shadows the shared field, so only "id" is sent to
                // `MyAnswerActivity`.
                Bundle bundle = new Bundle();
                if (userMessage != null) {
                    bundle.putString("id", userMessage.getUserId());
                    MyAnswerActivity.actionStart(mContext, bundle);
                } else {
                    ToastUtil.show(R.string.check_network);
                }
                break;
            }
            case R.id.rl_my_note:
                Bundle bundle_my_note = new Bundle();
                bundle_my_note.putInt("title", R.string.my_note);
                if (userMessage != null) {
                    // The page URL is `H5_COMMON` plus the my-note path with `appType` and the
                    // user's id as query parameters; the title is passed as a string resource id.
                    bundle_my_note.putString("url", Constants.H5_COMMON + "app-h5/my-note?appType=android&userId=" + userMessage.getUserId());
                    WebViewActivity.actionStart(mContext, bundle_my_note);
                } else {
                    ToastUtil.show(R.string.check_network);
                }
                break;
            case R.id.rl_download_course:
                // "from" carries this fragment's `TAG` so the download screen can tell where it
                // was opened from.
                bundle.putString("from", TAG);
                DownloadActivity.actionStart(mContext, bundle);
                break;
            case R.id.rl_my_discuss:
                DiscussActivity.actionStart(mContext);
                break;
            case R.id.rl_error_exercise:
                ErrorExerciseActivity.actionStart(mContext);
                break;
            case R.id.rl_collect:
            // Both collect rows open the same activity with "0".
            case R.id.rl_collect_course:
                CollectActivity.actionStart(mContext, "0");
                break;
        }
    }

    @Override
    public void receiveMessage(MessageEvent messageEvent) {
        super.receiveMessage(messageEvent);
        // The body is compared against each event constant in turn, with each check independent of
        // the others.
        if (messageEvent.getMessageBody().equals(MessageEvent.ADD_FOLLOW)) {
            // Follow and unfollow adjust the local count by one and redraw it, with no network
            // call.
            follow_num++;
            text_follow_num.setText(String.valueOf(follow_num));
        }
        if (messageEvent.getMessageBody().equals(MessageEvent.CANCEL_FOLLOW)) {
            follow_num--;
            text_follow_num.setText(String.valueOf(follow_num));
        }
        if (messageEvent.getMessageBody().equals(MessageEvent.RESET_USERINFO)) {
            // `RESET_USERINFO` reloads the profile with the overlay, `REFRESH` reloads it without,
            // and `REFRESH_MINE` reloads only the unread counts.
            getUserData(true);
        }
        if (messageEvent.getMessageBody().equals(MessageEvent.REFRESH_MINE)) {
            getUnread(true);
        }
        if (messageEvent.getMessageBody().equals(MessageEvent.REFRESH)) {
            getUserData(false);
        }
    }
}
