/*
 * Shows the result report for a finished practice or exam session. init reads the session id, type
 * and origin from the launch extras. setUpView finds the header views and picks the practice or
 * exam layout. setUpData fetches the report, then fills the header and the knowledge list. Clicks
 * open the analysis screens, a new round of practice or a share dialog, and leaving posts a
 * refresh event over EventBus. Nearly every method dereferences type and from_tag, so the "type"
 * and "from" extras must be present.
 */
package com.telmelin.activity.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.activity.XRecycleViewActivity;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.ReportAdapter;
import com.telmelin.fragment.mine.news.MyNewsFragment;
import com.calrorio.event.MessageEvent;
import com.calrorio.global.Constants;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.KnowledgeBean;
import com.calrorio.model.ReportBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.ToastUtil;
import com.calrorio.utils.Util;
import com.calrorio.widgets.ColorArcProgressBar;
import com.calrorio.widgets.ShareBottomDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 说明:做题报告页
 */
public class ReportActivity extends XRecycleViewActivity {

    /**
     * ll_num holds the practice counters and ll_test the exam statistics; showView makes one
     * visible and hides the other.
     */
    private LinearLayout ll_num, ll_test;
    //顶部正确率进度条
    private ColorArcProgressBar progressBar;
    //顶部的题型，答题科目/考试科目/考点名
    private TextView text_from;
    //顶部的时间
    private TextView text_time_now;

    //正确率测验版，历史最高成绩，平均成绩，历史排名
    private TextView text_accuracy, text_top_score, text_average_score, text_ranking;
    //正确率练习版，答题的题目数量，答对的题目数量
    private TextView text_done_num, text_right_num;

    //底部查看全部解析和查看错题解析
    private TextView text_error_analysis, text_all_analysis;
    //再做一份/我也要做题
    private TextView text_done_more;
    /**
     * Either "all" or "error", set by the matching analysis button just before setModel passes it
     * on.
     */
    private String analysis_type;
    /**
     * share_title, share_description and url stay null until setData runs; the share dialog
     * receives whatever they hold when it is tapped.
     */
    private String share_title;
    private String share_description;
    private String url;

    /**
     * model, knowledge_id and model_type are filled only for chapter types in init, and are read
     * only when relaunching chapter practice.
     */
    private String model;
    private String knowledge_id;
    private String model_type;
    /**
     * Session type compared against the PracticeActivity constants; it starts from the extra and
     * may be replaced by the type the server reports.
     */
    private String type;
    private String eurId;
    /**
     * Origin screen; MyNewsFragment.TAG hides the share icon and both analysis buttons and
     * relabels the redo button.
     */
    private String from_tag;
    /**
     * Null until the first successful fetch, so both analysis buttons do nothing before then.
     */
    private ReportBean report;
    private List<KnowledgeBean> list = new ArrayList<>();

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-Activity context; the bundle must
     * carry "from", "eurId" and "type".
     */
    public static void actionStart(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void setUpData() {
        // A single timestamp is both sent and included in the signature with eurId and the token,
        // so the two always match.
        String time = Util.getTime();
        appApi.getReport(eurId, PreferenceHelper.getUserInfo().getToken(), time, Util.getSignature(eurId, PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.<ReportBean>handleResult()).subscribe(new AppSubscriber<ReportBean>(this) {
            @Override
            public void call(ReportBean reportBean) {
                report = reportBean;
                // When the server's type differs from the launch type, showView runs again so the
                // header layout matches before setData writes into it.
                if (!type.equals(reportBean.getType())) {
                    type = reportBean.getType();
                    showView();
                }
                setData(reportBean);
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                // On failure the page shows its error state, and the retry action reissues the
                // whole signed request with a fresh timestamp.
                setStateError();
                retry(new Runnable() {
                    @Override
                    public void run() {
                        setUpData();
                    }
                });
            }
        });
    }

    /**
     * Fills the header in one of two modes: exam types show score, rank and averages, and every
     * other type shows accuracy and answer counts.
     */
    private void setData(ReportBean reportBean) {
        if (type.equals(PracticeActivity.PRACTICE_EXAM) || type.equals(PracticeActivity.PRACTICE_EXAM_REAL)) {
            // Only a positive total sets the arc maximum, so a total of "0" keeps the bar's
            // previous maximum; with total "100" and current "85" the arc shows 85 of 100.
            if (Integer.parseInt(reportBean.getScore()) > 0) {
                progressBar.setMaxValues(Integer.parseInt(reportBean.getScore()));
            }
            progressBar.setCurrentValues(Integer.parseInt(reportBean.getCurrentScore()));
            // Precision is a fraction truncated to a whole percent: 0.856 becomes 85 and displays
            // as "85%".
            text_accuracy.setText((int) (reportBean.getPrecision() * 100) + "%");
            text_ranking.setText(reportBean.getRank());
            text_top_score.setText(reportBean.getHighScore());
            text_average_score.setText(reportBean.getAvgScore());
            if (type.equals(PracticeActivity.PRACTICE_EXAM)) {
                share_title = String.format(getResources().getString(R.string.share_report_exam), reportBean.getCurrentScore());
            } else {
                share_title = String.format(getResources().getString(R.string.share_report_exam), reportBean.getCurrentScore());
            }
            // Exam share links fill eurId into a format pattern, while practice links below append
            // eurId to a fixed prefix.
            url = String.format(Constants.SHARE_EXAM_REPORT, reportBean.getEurId());
        } else {
            if (type.equals(PracticeActivity.PRACTICE_QUICK)) {
                share_title = String.format(getResources().getString(R.string.share_report_quick), (int) (reportBean.getPrecision() * 100) + "%");
            } else {
                share_title = String.format(getResources().getString(R.string.share_report_quick), (int) (reportBean.getPrecision() * 100) + "%");
            }
            url = Constants.SHARE_PRACTICE_REPORT + reportBean.getEurId();
            // In practice mode the arc shows accuracy, so a precision of 0.7 becomes a value of
            // 70.
            progressBar.setCurrentValues((int) (reportBean.getPrecision() * 100));
            text_done_num.setText(reportBean.getAnswerNum() + "/" + reportBean.getQuestNum());
            text_right_num.setText(reportBean.getRightNum());
            //做完题后通知刷新
            EventBus.getDefault().post(new MessageEvent<>("refresh", MessageEvent.REFRESH_PAGE));
        }
        share_description = getResources().getString(R.string.share_report_description);
        progressBar.setTime(reportBean.getUsedTime());
        text_time_now.setText(reportBean.getEndTime());
        // The server's knowledge list replaces the adapter's contents, so a retry after a later
        // fetch does not append duplicates.
        list = reportBean.getKnowledge();
        adapter.replace(list);
    }

    @Override
    protected void init() {
        super.init();
        hideTopHeader(true);
        // getExtras() is used without a null check, and "from", "eurId" and "type" are read for
        // every launch.
        from_tag = getIntent().getExtras().getString("from");
        eurId = getIntent().getExtras().getString("eurId");
        type = getIntent().getExtras().getString("type");
        // Chapter sessions also need model, knowledge_id and model_type so the redo button can
        // reopen the same chapter.
        if (type.equals(PracticeActivity.PRACTICE_CHAPTER) || type.equals(PracticeActivity.PRACTICE_CHAPTER_EXAM)) {
            model = getIntent().getExtras().getString("model");
            knowledge_id = getIntent().getExtras().getString("knowledge_id");
            model_type = getIntent().getExtras().getString("model_type");
        }
    }

    @Override
    protected void setUpView() {
        initToolBar();
        setTitle(R.string.answer_report);
        // The share icon is added only when the screen was not opened from the news list.
        if (!from_tag.equals(MyNewsFragment.TAG))
            setRightIcon(R.drawable.icon_share);
        initView();
        setClickListener();
    }

    private void setClickListener() {
        text_all_analysis.setOnClickListener(this);
        text_error_analysis.setOnClickListener(this);
        text_done_more.setOnClickListener(this);
    }

    @Override
    protected BaseRecyclerAdapter setAdapter() {
        return new ReportAdapter();
    }

    /**
     * Pull-to-refresh and load-more are off because the report is a single fixed page; all header
     * views are looked up through header.
     */
    private void initView() {
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        progressBar = (ColorArcProgressBar) header.findViewById(R.id.progress_report);
        ll_num = (LinearLayout) header.findViewById(R.id.ll_num_report);
        ll_test = (LinearLayout) header.findViewById(R.id.ll_test_report);
        text_done_more = (TextView) header.findViewById(R.id.text_done_more);
        text_from = (TextView) header.findViewById(R.id.text_from);
        text_time_now = (TextView) header.findViewById(R.id.text_time_now);
        text_error_analysis = (TextView) header.findViewById(R.id.text_error_analysis);
        text_all_analysis = (TextView) header.findViewById(R.id.text_all_analysis);

        text_done_num = (TextView) header.findViewById(R.id.text_done_num);
        text_right_num = (TextView) header.findViewById(R.id.text_right_num);

        text_accuracy = (TextView) header.findViewById(R.id.text_accuracy_report);
        text_ranking = (TextView) header.findViewById(R.id.text_ranking);
        text_top_score = (TextView) header.findViewById(R.id.text_top_score);
        text_average_score = (TextView) header.findViewById(R.id.text_average_score);
        showView();
    }

    /**
     * The three practice types show the counters and a percent arc, and the two exam types show
     * the statistics and a score arc; any other type leaves the views untouched.
     */
    private void showView() {
        if (type.equals(PracticeActivity.PRACTICE_QUICK) || type.equals(PracticeActivity.PRACTICE_CHAPTER_EXAM) || type.equals(PracticeActivity.PRACTICE_CHAPTER)) {
            ll_num.setVisibility(View.VISIBLE);
            ll_test.setVisibility(View.GONE);
            text_done_more.setVisibility(View.VISIBLE);
            progressBar.setUnit("正确率");
            progressBar.setSmallContent("%");
            if (type.equals(PracticeActivity.PRACTICE_CHAPTER_EXAM) || type.equals(PracticeActivity.PRACTICE_CHAPTER))
                text_from.setText(R.string.practice_chapter);
            else if (type.equals(PracticeActivity.PRACTICE_QUICK))
                text_from.setText(R.string.practice_quick);
            // From the news list the analysis buttons are hidden and the redo button invites the
            // viewer to practise instead.
            if (from_tag.equals(MyNewsFragment.TAG)) {
                text_all_analysis.setVisibility(View.GONE);
                text_error_analysis.setVisibility(View.GONE);
                text_done_more.setText("我也要做题");
            }
        } else if (type.equals(PracticeActivity.PRACTICE_EXAM_REAL) || type.equals(PracticeActivity.PRACTICE_EXAM)) {
            ll_num.setVisibility(View.GONE);
            ll_test.setVisibility(View.VISIBLE);
            progressBar.setUnit("得分");
            progressBar.setSmallContent("分");
            if (type.equals(PracticeActivity.PRACTICE_EXAM))
                text_from.setText(R.string.practice_test);
            else
                text_from.setText(R.string.practice_test_real);
            if (from_tag.equals(MyNewsFragment.TAG)) {
                text_done_more.setVisibility(View.VISIBLE);
                text_all_analysis.setVisibility(View.GONE);
                text_error_analysis.setVisibility(View.GONE);
                text_done_more.setText("我也要做题");
            } else {
                // The redo button is hidden for exams opened elsewhere, because onClick restarts
                // only quick or chapter practice.
                text_done_more.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The back icon posts the same REFRESH_QUESTION event as onBackPressed, so both ways
            // out notify listeners.
            case R.id.title_img_back:
                EventBus.getDefault().post(new MessageEvent<>(MessageEvent.REFRESH_QUESTION));
                finish();
                break;
            case R.id.text_done_more:
                // From the news list, an event asks listeners to open question selection;
                // otherwise quick practice or the same chapter is relaunched.
                if (from_tag.equals(MyNewsFragment.TAG)) {
                    //从资讯列表页过来的，点击我也要做题，跳转到选题页
                    EventBus.getDefault().post(new MessageEvent<>(MessageEvent.SELECT_QUESTION));
                } else {
                    if (type.equals(PracticeActivity.PRACTICE_QUICK)) {
                        DoExerciseActivity.actionStart(mContext);
                    } else if (type.equals(PracticeActivity.PRACTICE_CHAPTER) || type.equals(PracticeActivity.PRACTICE_CHAPTER_EXAM)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", model_type);
                        bundle.putString("model", model);
                        bundle.putString("knowledge_id", knowledge_id);
                        ChapterPracticeActivity.actionStart(mContext, bundle);
                    }
                }
                // The report always closes after the redo button, whichever branch ran.
                finish();
                break;
            case R.id.text_all_analysis:
                analysis_type = "all";
                // Ignored until a report has loaded.
                if (report != null) {
                    setModel();
                }
                break;
            case R.id.text_error_analysis:
                analysis_type = "error";
                if (report != null) {
                    // Counts arrive as strings and are compared as text; when every question was
                    // answered correctly, a toast replaces the error analysis.
                    if (report.getQuestNum().equals(report.getRightNum())) {
                        ToastUtil.show("恭喜你本次答题全部正确，无错题哦！");
                    } else {
                        setModel();
                    }
                }
                break;
            case R.id.title_img_right:
                // The dialog uses the title, description and link built in setData.
                ShareBottomDialog shareDialog = new ShareBottomDialog(this, share_title, share_description, url);
                shareDialog.show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new MessageEvent<>(MessageEvent.REFRESH_QUESTION));
        super.onBackPressed();
    }

    /**
     * Passes the origin, type, analysis mode and session id; the two exam types open
     * ExamAnlysisActivity, and every other type opens AnalysisActivity.
     */
    private void setModel() {
        Bundle bundle = new Bundle();
        bundle.putString("from", from_tag);
        bundle.putString("type", type);
        bundle.putString("analysis_type", analysis_type);
        bundle.putString("eurId", eurId);
        if (type.equals(PracticeActivity.PRACTICE_EXAM_REAL) || type.equals(PracticeActivity.PRACTICE_EXAM)) {
            ExamAnlysisActivity.actionStart(mContext, bundle);
        } else
            AnalysisActivity.actionStart(mContext, bundle);
    }

    /**
     * Header layout in which initView looks up every report view through header.
     */
    @Override
    protected int setHeaderViewResourceID() {
        return R.layout.activity_report;
    }

}
