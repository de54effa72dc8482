/*
 * Shows read-only answer analysis for questions, reusing the PracticeActivity question pager with
 * the timer, chronometer and submit button hidden. The caller's "from" extra picks the source.
 * Exam or chapter-practice results are fetched by answer-record id and analysis type, wrong
 * questions by knowledge point, and collected questions by the user's token alone. onCreatView
 * relies on the fields that init sets, since they choose which request initData sends. Each
 * request fills mlist, sets the collect icon from the first question and builds the pager, whose
 * listener then keeps the icon in step with the page shown.
 */
package com.telmelin.activity.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;

import com.telmelin.R;
import com.telmelin.activity.mine.ErrorClassifyActivity;
import com.telmelin.adapter.AnalysisCardAdpater;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.MyPagerAdapter;
import com.telmelin.fragment.mine.CollectFragment;
import com.telmelin.fragment.mine.NewestErrorFragment;
import com.calrorio.global.Constants;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.QuestionBean;
import com.calrorio.model.ResultBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;
import com.calrorio.widgets.ShareBottomDialog;

import java.util.ArrayList;
import java.util.List;

public class AnalysisActivity extends PracticeActivity {
    private Bundle bundle;
    private List<QuestionBean> list = new ArrayList<>();
    private QuestionBean questionBean;
    private String from;
    private String knowledge;
    private int position = -1;
    private String eurid;
    private String analysis_type;
    private String share_title,share_description,share_url;

    /**
     * Opens the screen with the caller's extras. FLAG_ACTIVITY_NEW_TASK lets a non-activity
     * Context start it. The bundle must carry "from", plus the keys that init reads for that
     * source.
     */
    public static void actionStart(Context context, Bundle bundle) {
        Intent intent = new Intent(context, AnalysisActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        super.init();
        // The "from" extra must be present, since every branch here and in onCreatView calls
        // equals on it. A source that matches no branch leaves position at -1 and the id fields
        // null, and initData then sends no request.
        bundle = getIntent().getExtras();
        from = getIntent().getExtras().getString("from");
        if (from.equals(DoExerciseActivity.TAG) || from.equals(ChapterPracticeActivity.TAG)) {//考试或场景练习
            analysis_type = bundle.getString("analysis_type"); //练习model
            eurid = bundle.getString("eurId"); //用户答题记录id换取题目详情
        } else if (from.equals(NewestErrorFragment.TAG) || from.equals(ErrorClassifyActivity.TAG)) {//错题
            knowledge = bundle.getString("knowledge");
            // getInt yields 0 when the key is absent, so an error-list caller that passes no
            // position opens at the first question rather than leaving position at -1.
            position = bundle.getInt("position");
        } else if (from.equals(CollectFragment.TAG)) {//收藏
            position = bundle.getInt("position");
        }
    }

    @Override
    public void onCreatView() {
        hideTimer();
        // The card button is hidden for the error and collected sources. Exam and chapter sources
        // keep it, which matches the showPopCard condition in the pager listener.
        if (from.equals(CollectFragment.TAG) || from.equals(ErrorClassifyActivity.TAG) || from.equals(NewestErrorFragment.TAG)) {
            img_card.setVisibility(View.GONE);
        }
        pop_chronometer.setVisibility(View.GONE);
        text_commit.setVisibility(View.GONE);
        initData();
    }

    private void initData() {
        if (from.equals(NewestErrorFragment.TAG) || from.equals(ErrorClassifyActivity.TAG)) {//最新错题或错题分类
            getErrorDetail();
        } else if (from.equals(CollectFragment.TAG)) {//收藏
            getCollectDetail();
        } else if (from.equals(DoExerciseActivity.TAG) || from.equals(ChapterPracticeActivity.TAG)) {//考试或场景练习
            getAnalysis();
        }
    }

    /**
     * Fetches the analysis for one answer record. The signature is computed over the same values,
     * in the same order, as the request arguments (eurid, analysis_type, token, time), so a change
     * to one list needs the same change to the other.
     */
    private void getAnalysis() {
        String time = Util.getTime();
        appApi.getErrorAnalysis(eurid, analysis_type, PreferenceHelper.getUserInfo().getToken(),
                time, Util.getSignature(eurid, analysis_type, PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.handleResult())
                .subscribe(new AppSubscriber<ResultBean<QuestionBean>>(AnalysisActivity.this) {
                    @Override
                    public void call(ResultBean<QuestionBean> questionBeanResultBean) {
                        mlist = questionBeanResultBean.getList();
                        adapter.replace(mlist);
                        // The icon starts from the first question's collect flag. onPageSelected
                        // updates it on later page changes.
                        if (mlist.get(0).getIsCollect() == 1) {
                            img_collect.setSelected(true);
                        } else {
                            img_collect.setSelected(false);
                        }
                        initViewPager("examMode", 6);
                    }
                });
    }

    /**
     * 获取收藏题目
     */
    private void getCollectDetail() {
        // Loads the user's collected questions. Token and time are the only inputs, so position
        // does not filter the list; initViewPager uses it only to pick the starting page.
        String time = Util.getTime();
        appApi.getCollectDetail(PreferenceHelper.getUserInfo().getToken(),
                time, Util.getSignature(PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.handleResult())
                .subscribe(new AppSubscriber<ResultBean<QuestionBean>>(AnalysisActivity.this) {
                    @Override
                    public void call(ResultBean<QuestionBean> questionBeanResultBean) {
                        mlist = questionBeanResultBean.getList();
                        adapter.replace(mlist);
                        if (mlist.get(0).getIsCollect() == 1) {
                            img_collect.setSelected(true);
                        } else {
                            img_collect.setSelected(false);
                        }
                        initViewPager("examMode", 6);
                    }
                });
    }

    /**
     * 获取错题详情
     */
    private void getErrorDetail() {
        String time = Util.getTime();
        appApi.getErrorDetail(knowledge,
                PreferenceHelper.getUserInfo().getToken(),
                time,
                Util.getSignature(knowledge, PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxResultHelper.handleResult())
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(new AppSubscriber<ResultBean<QuestionBean>>(AnalysisActivity.this) {
                               @Override
                               public void call(ResultBean<QuestionBean> questionBeanResultBean) {
                                   mlist = questionBeanResultBean.getList();
                                   adapter.replace(mlist);
                                   if (mlist.get(0).getIsCollect() == 1) {
                                       img_collect.setSelected(true);
                                   } else {
                                       img_collect.setSelected(false);
                                   }
                                   // A negative position gives practiceMode with that position as
                                   // the pager count argument; anything else gives examMode with
                                   // 6. Because error sources read position with getInt, a bundle
                                   // holding 3 takes the examMode branch and the pager then opens
                                   // on index 3.
                                   if (position < 0) {
                                       initViewPager("practiceMode", position);
                                   } else {
                                       initViewPager("examMode", 6);
                                   }
                               }
                           }
                );
    }

    @Override
    public void initViewPager(String mode, int num) {
        // Builds a new adapter over mlist on each call, so this must run after mlist is filled. A
        // position of -1 leaves the pager on its first page, while 3 opens the fourth question.
        pagerAdapter = new MyPagerAdapter(mContext, getSupportFragmentManager(), mlist, mode, num);
        viewPager.setAdapter(pagerAdapter);
        if (position != -1) {
            viewPager.setCurrentItem(position);
        }
        // The listener is attached after setCurrentItem, so the initial jump does not fire
        // onPageSelected.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mlist.get(position).getIsCollect() == 0) {
                    img_collect.setSelected(false);
                } else {
                    img_collect.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The inherited flag records whether the pager settled after the last drag.
                // Reaching IDLE on the last page with flag still false means a drag ended without
                // a settle, such as pushing past the last question. For exam and chapter sources,
                // that calls showPopCard.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (viewPager.getCurrentItem() == mlist.size() - 1 && !flag) {
                            if (!from.equals(ErrorClassifyActivity.TAG) && !from.equals(NewestErrorFragment.TAG) && !from.equals(CollectFragment.TAG))
                                showPopCard();
                        }
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        flag = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        flag = true;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public String setCardType() {
        return "题目解析";
    }

    @Override
    public BaseRecyclerAdapter setAdapter() {
        return new AnalysisCardAdpater();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img_collect:
                collectQuestion();
                break;
            case R.id.title_img_back:
                finish();
                break;
            case R.id.title_img_card:
                showPopCard();
                break;
            case R.id.title_img_right:
                share_title = getResources().getString(R.string.share_question_title);
                // The share text is the current question's HTML after Util.replace, turned into
                // plain text by Html.fromHtml and String.valueOf. The link is SHARE_QUESTION
                // followed by that question's eqId.
                share_description = String.valueOf(Html.fromHtml(Util.replace(mlist.get(viewPager.getCurrentItem()).getQuestion())));
                share_url = Constants.SHARE_QUESTION +mlist.get(viewPager.getCurrentItem()).getEqId();
                new ShareBottomDialog(AnalysisActivity.this, share_title, share_description, share_url).show();
                break;
            default:
                break;
        }
    }

    @Override
    public String setTimer() {
        // The timer starts at "0"; onCreatView also calls hideTimer.
        return "0";
    }

    @Override
    public void onBackPressed() {
           // Back closes the screen directly, without calling super.
           finish();
    }
}
