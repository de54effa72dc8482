/*
 * Loads a question-home summary for the signed-in user and shows the chosen subject, the weekly
 * counts and knowledge progress, and links to the practice and test screens. getQuestionHome runs
 * from setUpData, from pull-to-refresh and on a REFRESH_QUESTION event, and each request clears
 * the refresh spinner when it ends. homeBean stays null until the first successful load, and until
 * then every click opens subject selection instead of the tapped entry.
 */
package com.telmelin.fragment.question;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.activity.question.ChapterListActivity;
import com.telmelin.activity.question.ClassifyActivity;
import com.telmelin.activity.question.DoExerciseActivity;
import com.telmelin.activity.question.RealTestActivity;
import com.telmelin.fragment.question.bean.QuestionHome;
import com.calrorio.event.MessageEvent;
import com.calrorio.global.BaseFragment;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.http.RxSubscriber;
import com.calrorio.model.QuestionBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;
import com.calrorio.widgets.LoadingManager;
import com.calrorio.widgets.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

public class QuestionFragment extends BaseFragment {
    private RoundProgressBar roundProgressBar;
    private RelativeLayout rl_fast, rl_chapter, rl_test, rl_test_real;
    private TextView right_title;
    private ImageView img_right;
    private String subjectName;
    private QuestionHome homeBean;
    private TextView text_week_done, text_week_right, text_accuracy;
    private Bundle bundle;
    private List<QuestionBean> list = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Passed to ClassifyActivity.actionStart as the caller tag.
     */
    public static String TAG = "QuestionFragment";

    public QuestionFragment() {
    }

    @Override
    public void setUpData() {
        initData(false);
    }

    /**
     * showLoading goes straight to RxSubscriber. The first load passes false, while pull-to-refresh
     * and REFRESH_QUESTION events pass true.
     */
    private void initData(boolean showLoading) {
        String time = Util.getTime();
        // The token and one time value are signed together, so the time sent must be the one that
        // was signed.
        appApi.getQuestionHome(PreferenceHelper.getUserInfo().getToken(), time, Util.getSignature(PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxResultHelper.<QuestionHome>handleResult())
                .compose(RxSchedulersHelper.<QuestionHome>applySchedulers())
                .subscribe(new RxSubscriber<QuestionHome>(new LoadingManager(getContentView()), showLoading) {
                    @Override
                    public void onNext(QuestionHome questionHome) {
                        homeBean = questionHome;
                        // A chosen subject id of "0" opens ClassifyActivity and leaves the summary
                        // views unfilled.
                        if (homeBean.getChoiceSubjectId().equals("0")) {
                            ClassifyActivity.actionStart(mContext, TAG);
                        } else {
                            subjectName = homeBean.getSubjectName();
                            // Names longer than six characters are cut to six plus an ellipsis, so
                            // "Organic Chemistry" becomes "Organi...".
                            if (subjectName.length() > 6) {
                                subjectName = subjectName.substring(0, 6) + "...";
                            }
                            right_title.setText(subjectName);
                            // The title icon is hidden whenever a name is shown and visible only
                            // for an empty name; INVISIBLE keeps its space in the layout.
                            if (subjectName.length() != 0) {
                                img_right.setVisibility(View.INVISIBLE);
                            } else {
                                img_right.setVisibility(View.VISIBLE);
                            }
                            text_week_done.setText(homeBean.getWeekDoneQuestNum());
                            text_week_right.setText(homeBean.getWeekRightQuestNum());
                            // Precision is a fraction shown as a whole percent and truncated, so
                            // 0.876 becomes 87.
                            text_accuracy.setText(String.valueOf((int) (homeBean.getPrecision() * 100)));

                            // The ring runs from the mastered knowledge count, parsed from a
                            // string, against the total count; a non-numeric string makes
                            // parseDouble throw, and the finish callback does nothing.
                            roundProgressBar.startCountDownTime(new RoundProgressBar.OnProgressFinishListener() {
                                @Override
                                public void progressFinished() {

                                }
                            }, Double.parseDouble(homeBean.getMasterKnowlNum()), homeBean.getKnowlNum());
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Both completion and error clear the spinner, so a failed refresh does
                        // not leave it running.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        initView(view);
        setClickListener();
    }

    private void setClickListener() {
        rl_fast.setOnClickListener(this);
        rl_chapter.setOnClickListener(this);
        rl_test.setOnClickListener(this);
        rl_test_real.setOnClickListener(this);
        right_title.setOnClickListener(this);
        img_right.setOnClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData(true);
            }
        });
    }

    private void initView(View view) {
        // The title views are looked up in the host activity, not in this fragment's view, so that
        // activity's layout must contain them.
        right_title = (TextView) getActivity().findViewById(R.id.title_right);
        img_right = (ImageView) getActivity().findViewById(R.id.title_img_right);
        img_right.setImageResource(R.drawable.icon_classify_choice);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_my_question);
        roundProgressBar = (RoundProgressBar) view.findViewById(R.id.img_progress);//圆形进度图
        rl_fast = (RelativeLayout) view.findViewById(R.id.rl_fast_exercise);//快速
        rl_chapter = (RelativeLayout) view.findViewById(R.id.rl_chapter_exercise);//章节
        rl_test = (RelativeLayout) view.findViewById(R.id.rl_test);//模拟考试
        rl_test_real = (RelativeLayout) view.findViewById(R.id.rl_test_real);//真题考试
        text_week_done = (TextView) view.findViewById(R.id.text_this_week);//本周做题数
        text_week_right = (TextView) view.findViewById(R.id.text_right_week);//本周正确数
        text_accuracy = (TextView) view.findViewById(R.id.text_accuracy_week);//整周正确率
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // With no summary loaded yet, any tap leads to subject selection.
        if (homeBean == null) {
            ClassifyActivity.actionStart(mContext, TAG);
        } else {
            switch (v.getId()) {
                case R.id.rl_chapter_exercise:
                    ChapterListActivity.actionStart(mContext);
                    break;
                case R.id.rl_fast_exercise:
                    DoExerciseActivity.actionStart(mContext);
                    break;
                case R.id.rl_test:
                    // Both test entries open RealTestActivity; the type extra is "0" for the mock
                    // test and "1" for the real test.
                    bundle = new Bundle();
                    bundle.putString("type", "0");
                    RealTestActivity.actionStart(mContext, bundle);
                    break;
                case R.id.rl_test_real:
                    bundle = new Bundle();
                    bundle.putString("type", "1");
                    RealTestActivity.actionStart(mContext, bundle);
                    break;
                case R.id.title_right:
                case R.id.title_img_right:
                    ClassifyActivity.actionStart(mContext, TAG);
                    break;
            }
        }
    }

    @Override
    public void onReceiveMessage(MessageEvent event) {
        super.onReceiveMessage(event);
        // REFRESH_QUESTION reloads with the loading view shown.
        if (event.getMessageBody().equals(MessageEvent.REFRESH_QUESTION)) {
            initData(true);
        }
        // The String cast runs only after the type check, so message bodies of other event types
        // are never cast here.
        if (event.getType() == MessageEvent.STOP_LOADING && ((String) event.getMessageBody()).equals("STOP_LOADING")) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // The title icon is forced visible only while no summary has loaded.
        if (event.getMessageBody().equals("isShowRight")) {
            if (homeBean == null)
                img_right.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_question;
    }
}
