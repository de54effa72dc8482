/*
 * Runs one chapter practice session. It reads the filter, mode and chapter id that
 * ChapterListActivity passes, fetches the matching questions and shows them in the inherited pager
 * with a timer. Each CHOOSE_ANSWER event stores an answer in the inherited map under its question
 * id, and in exam mode moves to the next page. Submitting turns the map into JSON and posts it
 * with the start and used times. On success it opens ReportActivity with the returned
 * answer-record id and closes this screen.
 */
package com.telmelin.activity.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmelin.R;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.SingleCardAdpater;
import com.calrorio.event.MessageEvent;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.CommitBean;
import com.calrorio.model.QuestionBean;
import com.calrorio.model.QuestionQuick;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;

import org.json.JSONObject;

public class ChapterPracticeActivity extends PracticeActivity {

    public static String TAG = "ChapterPracticeActivity";

    private String knowledge_id;
    private Bundle bundle;
    private String model_type;
    private String model;
    private String type;

    public static void actionStart(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ChapterPracticeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onCreatView() {
        bundle = getIntent().getExtras();
        model_type = bundle.getString("type");//unfinished,finished,error
        model = bundle.getString("model");//examMode,practiceMode
        // model selects which type constant is sent on submit. A value other than these two leaves
        // type null.
        if (model.equals("practiceMode")) {
            type = PracticeActivity.PRACTICE_CHAPTER;
        } else if (model.equals("examMode")) {
            type = PracticeActivity.PRACTICE_CHAPTER_EXAM;
        }
        knowledge_id = bundle.getString("knowledge_id");
        // The commit listener reads the seconds elapsed on pop_chronometer into useTime before
        // submitting, so the request carries the time shown at the tap.
        commit_listener = new CommitListener() {
            @Override
            public void onCommitClick() {
                useTime = Util.getChronometerSeconds(pop_chronometer);
                commitAnswer(knowledge_id, type,TAG);
            }
        };
        initData();
    }

    @Override
    public void commitAnswer(String id, String type,String from) {
        // The map holds question id to chosen answer, so two answered questions become a two-key
        // JSON object. The signature uses the same values in the order of the request arguments.
        doData = new JSONObject(map);
        String time = Util.getTime();
        appApi.commitAnswer(id, doData.toString(), startTime, useTime, type, PreferenceHelper.getUserInfo().getToken(),
                time, Util.getSignature(id, doData.toString(), startTime, useTime, type, PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxResultHelper.handleResult())
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(new AppSubscriber<CommitBean>(ChapterPracticeActivity.this) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog.dismiss();
                        showCommitPop();
                    }

                    @Override
                    public void call(CommitBean commitBean) {
                        // Inside this callback, type is the method parameter, not the field. from
                        // carries this class's TAG and eurId carries the new record id, which are
                        // the keys AnalysisActivity reads for this source.
                        Bundle bundle = new Bundle();
                        bundle.putString("from",from);
                        bundle.putString("model", model);
                        bundle.putString("knowledge_id", knowledge_id);
                        bundle.putString("type",type);
                        bundle.putString("model_type",model_type);
                        bundle.putString("eurId", commitBean.getEurId());
                        ReportActivity.actionStart(mContext, bundle);
                        hidePopCard();
                        hideCommitPop();
                        finish();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        hideCommitPop();
                    }
                });
    }

    @Override
    public String setCardType() {
        return getResources().getString(R.string.practice_chapter);
    }

    private void initData() {
        String time = Util.getTime();
        appApi.getchapterPractice(model_type, model, knowledge_id, PreferenceHelper.getUserInfo().getToken(),
                time, Util.getSignature(model_type, model, knowledge_id, PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.handleResult())
                .subscribe(new AppSubscriber<QuestionQuick>(ChapterPracticeActivity.this) {
                    @Override
                    public void call(QuestionQuick list) {
                        mlist = list.getQuestionList();
                        // An empty list shows the no-question text, hides the timer and title, and
                        // builds no pager. Otherwise the pager is built in the chosen mode with 2
                        // as its count argument.
                        if (mlist.size() > 0) {
                            adapter.replace(mlist);
                            if (mlist.get(0).getIsCollect() == 0) {
                                img_collect.setSelected(false);
                            } else {
                                img_collect.setSelected(true);
                            }
                            initViewPager(model, 2);
                            no_question.setVisibility(View.GONE);
                            showTimer();
                            showTitle();
                        } else {
                            no_question.setText("该分类下已无试题可做！");
                            no_question.setVisibility(View.VISIBLE);
                            setTitle(R.string.practice_chapter);
                            hideTimer();
                            hideTitle();
                        }
                    }
                });
    }

    @Override
    public void onReceiveMessage(MessageEvent event) {
        super.onReceiveMessage(event);
        if (event.getType() == MessageEvent.CHOOSE_ANSWER) {
            // A CHOOSE_ANSWER message carries an answer from a question page. The latest choice for a
            // question id replaces any earlier one.
            adapter.replace(mlist);
            QuestionBean questionBean = (QuestionBean) event.getMessageBody();
            if (map.get(questionBean.getEqId()) != null) {
                map.remove(questionBean.getEqId());
            }
            map.put(questionBean.getEqId(), questionBean.getChoiceAnswer());
            // Practice mode stays on the current page. Other modes move forward one page, except
            // after a type "2" question that is not flagged isNext. On the last page, showPopCard
            // is called instead.
            if (!model.equals("practiceMode")) {
                if (!questionBean.getType().equals("2") || questionBean.isNext()) {
                    if (viewPager.getCurrentItem() != mlist.size() - 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    } else {
                        showPopCard();
                    }
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_img_back:
                // With questions loaded, back asks for confirmation through the inherited
                // listener, since leaving drops this attempt. With an empty list, the screen just
                // closes.
                if (mlist.size() > 0) {
                    showDialog("返回将不记录本次成绩", "是否确认返回？", "继续做题", "确认返回", listener);
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public BaseRecyclerAdapter setAdapter() {
        // Uses the single-card adapter, constructed with false.
        return new SingleCardAdpater(false);
    }

    @Override
    public String setTimer() {
        // The timer starts at "0".
        return "0";
    }
}
