/*
 * Lists chapters in an expandable list and, once a chapter is picked, opens a full-screen popup to
 * choose which of its questions to do and in which mode. A SELECT_KNOWLEDGE event delivers the
 * picked chapter, and its counts label three filter buttons whose listener sets type and
 * question_num. Tapping the exam or practice row sets model and passes type, model and
 * knowledge_id to ChapterPracticeActivity, unless the selected count is "0". A REFRESH_PAGE event
 * with body "refresh" fetches the list again.
 */
package com.telmelin.activity.question;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telmelin.R;
import com.telmelin.adapter.MorelevelAdapter;
import com.telmelin.fragment.question.bean.QuestionParent;
import com.calrorio.event.MessageEvent;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.ChapterBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.ToastUtil;
import com.calrorio.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景练习题目列表界面
 */

public class ChapterListActivity extends ActionBarBaseActivity {
    public static String TAG = "ChapterListActivity";

    private ExpandableListView listView;
    private List<ChapterBean> list = new ArrayList<>();
    private MorelevelAdapter adapter;
    private PopupWindow popupWindow;
    private RadioGroup rg_pop;
    private ImageView img_close_pop;
    private LinearLayout ll_style_test, ll_style_practice;
    private String knowledge_id;
    private ChapterBean chapterBean;
    private RadioButton rb_error, rb_unfinished, rb_finished;
    /**
     * Defaults to "unfinished" to match the first filter button, which is checked when the popup
     * is built.
     */
    private String type = "unfinished";
    /**
     * Holds the count for the checked filter as a string. It stays null until a SELECT_KNOWLEDGE
     * event arrives, and beginPractice reads it.
     */
    private String question_num;
    private String model;
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ChapterListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initView creates the adapter before initData's callback can call replace on it. creatPop
        // must finish before any SELECT_KNOWLEDGE message touches rg_pop and the radio buttons.
        super.onCreate(savedInstanceState);
        initToolBar();
        setTitle(R.string.practice_chapter);
        initMultiStateView(R.layout.activity_chapter_list);
        initView();
        initData();
        creatPop();
    }

    private void initData() {
        String time = Util.getTime();
        appApi.getKnowledge(PreferenceHelper.getUserInfo().getToken(),
                time, Util.getSignature(PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.handleResult())
                .subscribe(new AppSubscriber<QuestionParent>(ChapterListActivity.this) {
                    @Override
                    public void call(QuestionParent questionParent) {
                        list = questionParent.getList();
                        adapter.replace(list);
                    }
                });
    }

    private void initView() {
        listView = findViewById(R.id.expand_listview);
        listView.setDivider(null);
        listView.setGroupIndicator(null);
        adapter = new MorelevelAdapter(mContext, list);
        listView.setAdapter(adapter);
    }

    private void creatPop() {
        View view = getLayoutInflater().inflate(R.layout.item_pop_quick_chapter, null, false);
        // The popup fills the screen. Turning clipping off lets it extend past the screen edges.
        // The transparent background together with setFocusable(true) below lets a back press or
        // an outside tap dismiss it.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setClippingEnabled(false);
        img_close_pop = view.findViewById(R.id.img_close_pop);
        rb_error = view.findViewById(R.id.rb_error);
        rb_unfinished = view.findViewById(R.id.rb_unfinished);
        rb_finished = view.findViewById(R.id.rb_finished);
        ll_style_test = view.findViewById(R.id.ll_style_test);
        ll_style_practice = view.findViewById(R.id.ll_style_practice);
        rg_pop = view.findViewById(R.id.rg_practice);
        // Only index 0 gets checked, and every child is cast to RadioButton. The check runs before
        // the listener is attached, so it fires no callback while chapterBean is still null.
        for (int i = 0; i < rg_pop.getChildCount(); i++) {
            RadioButton rb = (RadioButton) rg_pop.getChildAt(i);
            if (i == 0) {
                rg_pop.check(rb.getId());
            }
        }
        rg_pop.setOnCheckedChangeListener(onCheckChangeListener);
        img_close_pop.setOnClickListener(this);
        ll_style_practice.setOnClickListener(this);
        ll_style_test.setOnClickListener(this);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
    }

    private void showPop() {
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    private void hidePop() {
        if (popupWindow.isShowing()) {
            // The selection goes back to the first button before dismissing, so the next opening
            // starts on the first filter. A change here fires the listener, which reads
            // chapterBean.
            rg_pop.check(rg_pop.getChildAt(0).getId());
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_close_pop://关闭
                hidePop();
                break;
            case R.id.ll_style_test://考试
                model = "examMode";
                beginPractice();
                break;
            case R.id.ll_style_practice://练习
                model = "practiceMode";
                beginPractice();
                break;
            default:
                break;
        }
    }

    /**
     * Maps the checked button to a request type and copies that filter's count from chapterBean.
     * An id outside the three cases leaves type and question_num unchanged.
     */
    RadioGroup.OnCheckedChangeListener onCheckChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_unfinished:
                    type = "unfinished";
                    question_num = chapterBean.getUnfinishedQuestNum();
                    break;
                case R.id.rb_error:
                    type = "error";
                    question_num = chapterBean.getErrorQuestNum();
                    break;
                case R.id.rb_finished:
                    type = "finished";
                    question_num = chapterBean.getDoneQuestNum();
                    break;
            }
        }
    };

    private void beginPractice() {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("model", model);
        bundle.putString("knowledge_id", knowledge_id);
        // Counts are strings, and only an exact "0" after trimming blocks the launch. For example,
        // " 0 " shows the toast, while "12" opens ChapterPracticeActivity, whose onCreatView reads
        // these three keys. The popup closes in both cases.
        if (String.valueOf(question_num.trim()).equals("0")) {
            ToastUtil.show(R.string.no_question);
        } else {
            ChapterPracticeActivity.actionStart(mContext, bundle);
        }
        hidePop();

    }

    @Override
    public void onReceiveMessage(MessageEvent event) {
        super.onReceiveMessage(event);
        if (event.getType() == MessageEvent.SELECT_KNOWLEDGE) {
            // A SELECT_KNOWLEDGE message carries the tapped chapter. Its three counts label the filter
            // buttons, and the filter starts again at unfinished (the popup may have closed by a
            // tap outside or back, which skips hidePop), with question_num at its count.
            chapterBean = (ChapterBean) event.getMessageBody();
            knowledge_id = chapterBean.getKnowlId();
            rg_pop.check(rg_pop.getChildAt(0).getId());
            rb_unfinished.setText(chapterBean.getUnfinishedQuestNum());
            rb_finished.setText(chapterBean.getDoneQuestNum());
            rb_error.setText(chapterBean.getErrorQuestNum());
            // RadioGroup.check fires the listener only when the selection changes. If unfinished
            // was already checked, nothing resets question_num, so this line sets it directly.
            question_num = chapterBean.getUnfinishedQuestNum();
            // A chapter whose total is "0" shows a toast and no popup.
            if (chapterBean.getQuestionNum().equals("0")) {
                ToastUtil.show(R.string.no_question);
            } else {
                showPop();
            }
        }

        // A REFRESH_PAGE message whose body is "refresh" reloads the chapter list.
        if (event.getType() == MessageEvent.REFRESH_PAGE) {
            String message = (String) event.getMessageBody();
           if(message.equals("refresh")){
               initData();
            }
        }

    }

    @Override
    public int getBaseView() {
        // Supplies the action-bar base layout; initMultiStateView adds this screen's content to
        // it.
        return R.layout.activity_actionbar_base;
    }
}
