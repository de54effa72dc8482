/*
 * Runs a quick-practice session on top of PracticeActivity. initData fetches a server-picked
 * question set, loads it into the pager and the answer card, and seeds map with an empty answer
 * for each question id. Each CHOOSE_ANSWER event records the answer in map and moves to the next
 * page, opening the answer card after the last one. Submitting from the card sends the answers,
 * with the seconds read from the card's chronometer, under PRACTICE_QUICK.
 */
package com.telmelin.activity.question;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telmelin.R;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.SingleCardAdpater;
import com.calrorio.event.MessageEvent;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.QuestionBean;
import com.calrorio.model.QuestionQuick;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;

/**
 * 快速刷题
 */

public class DoExerciseActivity extends PracticeActivity {

    public static String TAG = "DoExerciseActivity";

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId()== R.id.title_img_back){
            // The warning dialog appears only once questions are loaded; with an empty list there
            // is nothing to lose, so the screen just closes.
            if (mlist.size()>0){
                showDialog("返回将不记录本次成绩","是否确认返回？","继续做题", "确认返回",listener);
            }else {
                finish();
            }
        }
    }
    @Override
    public void onReceiveMessage(MessageEvent message) {
        super.onReceiveMessage(message);
        if (message.getType() == MessageEvent.CHOOSE_ANSWER) {
            // The card adapter is refreshed so the new answer shows there.
            adapter.replace(mlist);
            QuestionBean bean = (QuestionBean) message.getMessageBody();
            if (null != map.get(bean.getEqId())){
                map.remove(bean.getEqId());
            }
            map.put(bean.getEqId(), bean.getChoiceAnswer());
            // For type "2", the page advances only when the bean's isNext is set; every other type
            // advances on each answer. On the last page, index mlist.size() - 1, the answer card
            // opens instead.
            if (bean.getType().equals("2")){
                if (bean.isNext()){
                    if (viewPager.getCurrentItem() != mlist.size() - 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }else {
                        showPopCard();
                    }
                }

            }else {
                if (viewPager.getCurrentItem() != mlist.size() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }else {
                    showPopCard();
                }
            }

        }
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, DoExerciseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreatView() {
        commit_listener = new CommitListener() {
            @Override
            public void onCommitClick() {
                useTime = Util.getChronometerSeconds(pop_chronometer);
                // Quick practice passes an empty id where ExamActivity passes its etId.
                commitAnswer("",PRACTICE_QUICK,TAG);

            }
        };
        initData();
    }

    @Override
    public String setCardType() {
        return getResources().getString(R.string.practice_quick);
    }

    @Override
    public String setTimer() {
        // The timer starts from zero; no saved time is restored for this mode.
        return "0";
    }

    @Override
    public BaseRecyclerAdapter setAdapter() {
        return new SingleCardAdpater(false);
    }

    private void initData() {
        String time = Util.getTime();
        appApi.getQuickPractice(PreferenceHelper.getUserInfo().getToken(), time, Util.getSignature(PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxResultHelper.<QuestionQuick>handleResult())
                .compose(RxSchedulersHelper.<QuestionQuick>applySchedulers())
                .subscribe(new AppSubscriber<QuestionQuick>(this) {
                    @Override
                    public void call(QuestionQuick t) {
                        mlist = t.getQuestionList();
                        if (mlist.size() > 0) {
                            adapter.replace(mlist);
                            // The collect icon is set from the first question because the pager
                            // opens on it.
                            if (mlist.get(0).getIsCollect()==0){
                                img_collect.setSelected(false);
                            }else {
                                img_collect.setSelected(true);
                            }

                            // Mode "examMode" with practice type 1 is handed to the pager setup in
                            // PracticeActivity.
                            initViewPager("examMode",1);

                            for (QuestionBean bean : mlist) {
                                map.put(bean.getEqId(), "");
                            }
                            no_question.setVisibility(View.GONE);
                            showTimer();
                            showTitle();
                        } else {
                            // An empty set shows the no-question view, hides the timer and title,
                            // and keeps the plain practice title.
                            no_question.setVisibility(View.VISIBLE);
                            setTitle(R.string.practice_quick);
                            hideTimer();
                            hideTitle();
                        }

                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // On failure, retry gets a Runnable that re-runs initData, so the whole
                        // request is repeated with a fresh timestamp and signature.
                        retry(new Runnable() {
                            @Override
                            public void run() {
                                initData();
                            }
                        });
                    }
                });
    }

}
