/*
 * Base screen for answering a list of questions in a ViewPager while a chronometer runs, shared by
 * practice modes that supply the starting time, the answer-card adapter, the card label and their
 * own view setup. onCreate builds three popups: a pause overlay, a slide-in answer card and a
 * full-screen submitting overlay. Only then does it hand over to onCreatView. Timing is passed
 * between title_timer on the main screen and pop_chronometer while the answer card is open. Each
 * hand-off stops one and rebases the other from the stopped one's displayed text. Answers gathered
 * in map are posted by commitAnswer or commitAnswerUnfinished, which close the screen and post
 * COMMIT_ANSWER.
 */
package com.telmelin.activity.question;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.MyPagerAdapter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrorio.event.MessageEvent;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.global.Constants;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.CommitBean;
import com.calrorio.model.NullBean;
import com.calrorio.model.QuestionBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.TimeUtils;
import com.calrorio.utils.ToastUtil;
import com.calrorio.utils.Util;
import com.calrorio.widgets.ShareBottomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public abstract class PracticeActivity extends ActionBarBaseActivity {

    /**
     * Practice-mode codes passed around as strings under the "type" key; RealTestActivity picks
     * PRACTICE_EXAM or PRACTICE_EXAM_REAL from its own type.
     */
    public static String PRACTICE_QUICK="1";
    public static String PRACTICE_CHAPTER="2";
    public static String PRACTICE_CHAPTER_EXAM="3";
    public static String PRACTICE_EXAM="4";
    public static String PRACTICE_EXAM_REAL="5";
    /**
     * Set true when a page scroll enters the settling phase and false when a drag starts. At idle
     * it tells a drag that moved to another page apart from one that ended without settling.
     */
    public boolean flag;
    protected PopupWindow commitPop;
    public PopupWindow popupWindow,popCardWindow;
    public LinearLayout ll_pop;
    public TextView text_num,no_question;
    public ViewPager viewPager;
    /**
     * Despite its name, getDoneNum fills this with the count of questions whose choiceAnswer is
     * empty, i.e. the unanswered ones; showDone and the commit prompt read it that way.
     */
    public int done_num = 0;
    public String startTime;//开始时间时间戳
    /**
     * Not assigned anywhere in this class; commitAnswer and commitAnswerUnfinished send and sign
     * whatever it holds.
     */
    public String useTime;//总用时
    public TextView pop_title,text_practice_type,text_commit;


    public Toolbar toolbar_pop;
    public ImageView pop_back;
    public Chronometer pop_chronometer;
    public XRecyclerView recyclerView;
    public BaseRecyclerAdapter adapter;
    public MyPagerAdapter pagerAdapter;
    public QuestionBean questionBean;
    public JSONObject doData;

    /**
     * Back-press confirmation action: dismisses the dialog and closes the screen without
     * submitting.
     */
    public CommitListener listener;
    public interface  CommitListener{void onCommitClick();}
    /**
     * Run by the right button of the submit confirmation shown from text_commit in onClick.
     */
    public CommitListener commit_listener;


    /**
     * Questions in pager order; pager positions, answer-card positions and collect/share lookups
     * all index this list directly.
     */
    public List<QuestionBean> mlist = new ArrayList<>();
    /**
     * Rebuilt by getDoneNum with each question's getList() in mlist order.
     */
    public List<List<Integer>> list_result = new ArrayList<>();
    /**
     * Answer data that commitAnswer and commitAnswerUnfinished turn into the JSON body (doData).
     */
    public Map<String,String> map = new HashMap<>();
    /**
     * Chronometer base computed by beginTimer from the frozen display text.
     */
    private long time;
    private String share_title;
    private String share_description;
    private String share_url;


    /**
     * Order matters: the layout and toolbar must exist before the timer and title icons are
     * touched. The popups are built before onCreatView, so subclass setup can already use the
     * answer card, pager and startTime.
     */
    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        initMultiStateView(R.layout.activity_do_exercise);
        initToolBar();
        init();
        setRightIcon(R.drawable.icon_share);
        showTimer();
        // The subclass's setTimer string becomes the starting base, so a resumed session keeps
        // counting from its earlier elapsed time.
        title_timer.setBase(TimeUtils.stringTimeToLong(setTimer()));
        title_timer.start();
        viewPager = findViewById(R.id.viewpager_practice_quick);
        // Keeps three pages on each side of the current one alive, so nearby question fragments
        // are not rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(3);
        img_card.setImageResource(R.drawable.icon_answer_card);
        img_collect.setImageResource(R.drawable.bg_collect);
        listener = new CommitListener() {
            @Override
            public void onCommitClick() {
              dialog.dismiss();
              finish();
            }
        };
        no_question = findViewById(R.id.text_no_question);
        creatPop();
        // Calls the abstract setCardType and setAdapter, so subclasses must be able to answer them
        // before onCreatView runs.
        creatPopCard();
        creatCommitCard();
        // Taken after the popups are built, just before subclass setup; it is the startTime
        // submitted with the answers.
        startTime = Util.getTime();
        onCreatView();
    }


    /**
     * setTimer returns the starting elapsed-time text, setAdapter the answer-card grid adapter,
     * setCardType the label shown on the card, and onCreatView runs the subclass's own setup last
     * in onCreate.
     */
    public abstract String setTimer();
    public abstract BaseRecyclerAdapter setAdapter();
    public abstract String setCardType();
    public abstract void onCreatView();
    protected void init(){};

    /**
     * Full-screen, focusable overlay shown while an answer submission is in flight, which blocks
     * touches on the screen beneath.
     */
    private void creatCommitCard() {
        View contentView = getLayoutInflater().inflate(R.layout.item_pop_commit,null,false);
        commitPop= new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        commitPop.setFocusable(true);

    }
    /**
     * The isShowing check keeps a second showAtLocation from being attempted while the overlay is
     * already up.
     */
    protected void showCommitPop(){
        if(!commitPop.isShowing()){
            commitPop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,0, 0);
        }

    }
    protected void hideCommitPop(){
        if(commitPop.isShowing())
            commitPop.dismiss();
    }




    @Override
    public int getBaseView() {
        return R.layout.activity_actionbar_base;
    }

    /**
     * Shows the collect, answer-card and share icons of the title bar; hideTitle hides all three.
     */
    public void showTitle(){
        img_collect.setVisibility(View.VISIBLE);
        img_card.setVisibility(View.VISIBLE);
        title_img_right.setVisibility(View.VISIBLE);
    }

    public void hideTitle(){
        img_collect.setVisibility(View.GONE);
        img_card.setVisibility(View.GONE);
        title_img_right.setVisibility(View.GONE);
    }
    /**
     * Builds the answer-card popup: its own toolbar with a close icon, a chronometer that times
     * while it is open, a submit button and a 5-column grid of questions. text_commit and
     * pop_chronometer clicks go to onClick.
     */
    public void creatPopCard(){
        View contentView = getLayoutInflater().inflate(R.layout.activity_single_card,null,false);
        popCardWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        toolbar_pop = (Toolbar)contentView. findViewById(R.id.toolbar_actionbar_base);
        toolbar_pop.setVisibility(View.VISIBLE);
        text_commit = (TextView)contentView. findViewById(R.id.text_commit);
        text_commit.setOnClickListener(this);
        pop_back = (ImageView)contentView.findViewById(R.id.title_img_back);
        pop_title = (TextView)contentView.findViewById(R.id.title_middle);
        pop_chronometer = (Chronometer)contentView.findViewById(R.id.title_time_right);
        pop_chronometer.setVisibility(View.VISIBLE);
        pop_chronometer.setOnClickListener(this);
        pop_back.setImageResource(R.drawable.icon_close_black);
        pop_title.setText(R.string.answer_card);
        text_practice_type = (TextView)contentView.findViewById(R.id.text_practice_type);
        text_practice_type.setText(setCardType());
        pop_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePopCard();
            }
        });
        recyclerView = (XRecyclerView) contentView.findViewById(R.id.recycle_card_single);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext,5));
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        adapter =  setAdapter();
        // The card's position equals the pager's, so tapping cell 4 closes the card and shows
        // mlist[4].
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<QuestionBean>() {
            @Override
            public void onItemClick(View view, int position, QuestionBean questionBean) {
                popCardWindow.dismiss();
                viewPager.setCurrentItem(position);
            }
        });
        recyclerView.setAdapter(adapter);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popCardWindow.setBackgroundDrawable(dw);
        popCardWindow.setAnimationStyle(R.style.PopAnimationStyle_right);
        popCardWindow.setFocusable(true);
        // Closing the card hands timing back: the card chronometer stops and title_timer restarts
        // from its displayed elapsed text, so time spent on the card carries over.
        popCardWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pop_chronometer.stop();
                title_timer.setBase(TimeUtils.convertStrTimeToLong(pop_chronometer.getText().toString()));
                title_timer.start();
            }
        });
    }

    /**
     * Builds the pause overlay: a full-screen, transparent, unclipped popup showing the answered
     * and remaining counts. A tap on ll_pop dismisses it via onClick, and dismissing resumes
     * timing through beginTimer.
     */
    private void creatPop(){
        View contentView = getLayoutInflater().inflate(R.layout.item_pop_timer,null,false);
        ll_pop = (LinearLayout) contentView. findViewById(R.id.ll_pop);
        text_num = (TextView)contentView.findViewById(R.id.text_answer_num_rest);
        ll_pop.setOnClickListener(this);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setClippingEnabled(false);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.PopAnimationStyle);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                beginTimer();
            }
        });
    }

    /**
     * Must be called after mlist is filled, since page callbacks index mlist. from and size are
     * handed to MyPagerAdapter unchanged.
     */
    public void initViewPager(String from,int size) {
       pagerAdapter = new MyPagerAdapter(mContext,getSupportFragmentManager(),mlist,from,size);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the collect icon in sync with the shown question: isCollect 0 means not
                // collected, any other value selected.
                if (mlist.get(position).getIsCollect()==0){
                    img_collect.setSelected(false);
                }else{
                    img_collect.setSelected(true);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Opens the answer card when a scroll comes to rest on the last question
                        // without a settling phase. That covers a drag that stays on the last
                        // page, e.g. pulling past the end. A swipe that settles onto the last page
                        // sets flag and does not open it.
                        if (viewPager.getCurrentItem() == mlist.size()-1&&!flag)
                            showPopCard();
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        flag = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        flag = true;
                        break;
                }
            }
        });
    }
    /**
     * Resumes whichever chronometer owns timing: the card's one if the card is open, else
     * title_timer. A stopped Chronometer keeps its base, so restarting it would count the paused
     * time. Rebasing from the frozen display text resumes from the shown value instead.
     */
    public void beginTimer(){
        if (popCardWindow.isShowing()){
            time = TimeUtils.convertStrTimeToLong(pop_chronometer.getText().toString());
            pop_chronometer.setBase(time);
            pop_chronometer.start();
        }else {
            time = TimeUtils.convertStrTimeToLong(title_timer.getText().toString());
            title_timer.setBase(time);
            title_timer.start();
        }

    }
    /**
     * Toggles the collect state from the icon's selected state. On success the question's
     * isCollect is updated (1 for collected, 0 for not) and a COLLECT_QUESTION event is posted. The tapped
     * question is kept per tap; the icon changes only while that question is still shown.
     */
    public void collectQuestion(){
        // The position and bean are captured now so the callback updates the tapped question even
        // if the user has swiped away before the response arrives.
        int position = viewPager.getCurrentItem();
        QuestionBean questionBean = mlist.get(position);
        if (img_collect.isSelected()){
            String time = Util.getTime();
            // The signature covers the same type, id, token and timestamp in the same order as the
            // request arguments; both branches build it this way.
            appApi.collectCancle("question",mlist.get(position).getEqId(), PreferenceHelper.getUserInfo().getToken(),
                    time,Util.getSignature("question",mlist.get(position).getEqId(), PreferenceHelper.getUserInfo().getToken(),
                            time))
                    .compose(RxSchedulersHelper.applySchedulers())
                    .compose(RxResultHelper.handleResult())
                    .subscribe(new AppSubscriber<NullBean>(this) {
                        @Override
                        public void call(NullBean nullBody) {
                                if (viewPager.getCurrentItem() == position) img_collect.setSelected(false);
                                questionBean.setIsCollect(0);
                                 ToastUtil.show(R.string.collect_cancel);
                                 EventBus.getDefault().post(new MessageEvent<>(0,MessageEvent.COLLECT_QUESTION));
                        }
                    });
        }else{
            String time = Util.getTime();
            appApi.collectQuestion("question",mlist.get(position).getEqId(), PreferenceHelper.getUserInfo().getToken(),
                    time,Util.getSignature("question",mlist.get(position).getEqId(), PreferenceHelper.getUserInfo().getToken(),
                            time))
                    .compose(RxSchedulersHelper.applySchedulers())
                    .compose(RxResultHelper.handleResult())
                    .subscribe(new AppSubscriber<NullBean>(this) {
                        @Override
                        public void call(NullBean nullBody) {
                                if (viewPager.getCurrentItem() == position) img_collect.setSelected(true);
                                questionBean.setIsCollect(1);
                                ToastUtil.show(R.string.collect_succeed);
                                EventBus.getDefault().post(new MessageEvent<>(0,MessageEvent.COLLECT_QUESTION));
                        }
                    });
        }

    }
    /**
     * Toggles the pause overlay. On opening, the running chronometer is stopped first, then the
     * counts are recalculated and shown. The dismiss listener restarts timing.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void showPopDialog(){
        if(popupWindow.isShowing())
            popupWindow.dismiss();
        else{
            if (popCardWindow.isShowing()){
                pop_chronometer.stop();
            }else {
                title_timer.stop();
            }
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,0, 0);
            getDoneNum();
            showDone();
           }
    }
    /**
     * Example: 10 questions with 3 empty answers gives done_num 3, so the text reports 7 answered
     * and 3 remaining.
     */
    public void showDone(){
        text_num.setText("已经做了"+(mlist.size()-done_num)+"道题，还剩"+done_num+"道题");
    }
    /**
     * Hands timing to the card: title_timer stops and the card chronometer starts from
     * title_timer's displayed elapsed text. Does nothing if the card is already open.
     */
    public void showPopCard(){
        if(!popCardWindow.isShowing()){
            title_timer.stop();
            popCardWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,0, 0);
            pop_chronometer.setBase(TimeUtils.convertStrTimeToLong(title_timer.getText().toString()));
            pop_chronometer.start();
        }
    }
    public void hidePopCard(){
        if(popCardWindow.isShowing())
            popCardWindow.dismiss();
    }
    /**
     * Sends map as JSON together with startTime and useTime, so useTime has to be set before the
     * call. When the request starts, the confirm dialog is replaced by the commit overlay. On
     * success the report opens with the returned eurId and a COMMIT_ANSWER event carrying from is posted.
     * On error the overlay closes and the screen stays open.
     */
    public void commitAnswer(String id, final String type,final String from){
        // The request body and the signature are built from the same doData string and timestamp.
        doData = new JSONObject(map);
        String time = Util.getTime();
        appApi.commitAnswer(id, doData.toString(), startTime, useTime, type,
                PreferenceHelper.getUserInfo().getToken(),time,
                Util.getSignature(id, doData.toString(), startTime, useTime, type,
                        PreferenceHelper.getUserInfo().getToken(),time))
                .compose(RxResultHelper.handleResult())
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(new AppSubscriber<CommitBean>(this) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog.dismiss();
                        showCommitPop();

                    }

                    @Override
                    public void call(CommitBean commitBean) {
                        Bundle bundle = new Bundle();
                        bundle.putString("from", from);
                        bundle.putString("type", type);
                        bundle.putString("eurId",commitBean.getEurId());
                        ReportActivity.actionStart(mContext,bundle);
                        hidePopCard();
                        // from is the event body; RealTestActivity reloads its list when this body
                        // equals ExamActivity.TAG.
                        EventBus.getDefault().post(new MessageEvent<>(from,MessageEvent.COMMIT_ANSWER));
                        hideCommitPop();
                        finish();
                    }
                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);
                        hideCommitPop();
                    }
                });
    }
    /**
     * Posts the current answers plus extra without opening a report. Success and error both
     * dismiss the dialog, close the card and finish the screen, so leaving does not depend on the
     * server. Only success posts COMMIT_ANSWER with from.
     */
    public void commitAnswerUnfinished(String id, final String type,final String from,String extra){
        doData = new JSONObject(map);
        String time = Util.getTime();
        appApi.commitAnswerUnfinished(id, doData.toString(), startTime, useTime, type,extra,
                PreferenceHelper.getUserInfo().getToken(),time,
                Util.getSignature(id, doData.toString(), startTime, useTime, type,extra,
                        PreferenceHelper.getUserInfo().getToken(),time))
                .compose(RxResultHelper.handleResult())
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(new AppSubscriber<NullBean>(this) {
                    @Override
                    public void call(NullBean body) {
                        dialog.dismiss();
                        hidePopCard();
                        EventBus.getDefault().post(new MessageEvent<>(from,MessageEvent.COMMIT_ANSWER));
                        finish();
                    }
                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);
                        dialog.dismiss();
                        hidePopCard();
                        finish();
                    }
                });
    }

    /**
     * With questions loaded, back asks for confirmation and listener finishes on confirm; with an
     * empty list the screen just closes.
     */
    @Override
    public void onBackPressed() {
        if (mlist.size()>0)
        showDialog("返回将不记录本次成绩","是否确认返回？","继续做题","确认返回",listener);
        else
            finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_img_card:
                showPopCard();
                break;
            case R.id.title_img_right:
                share_title = getResources().getString(R.string.share_question_title);
                // The current question's text goes through Util.replace and then Html.fromHtml,
                // and the share link is Constants.SHARE_QUESTION followed by its eqId.
                share_description = String.valueOf(Html.fromHtml(Util.replace(mlist.get(viewPager.getCurrentItem()).getQuestion())));
                share_url = Constants.SHARE_QUESTION + mlist.get(viewPager.getCurrentItem()).getEqId();
                new ShareBottomDialog(this, share_title, share_description, share_url).show();
                break;
            case R.id.ll_pop:
                popupWindow.dismiss();
                break;
            // Recounts unanswered questions first. A nonzero done_num puts that count in the
            // prompt, zero shows the all-done prompt, and both confirm through commit_listener.
            case R.id.text_commit:
                getDoneNum();
                if (done_num!=0)
                    showDialog("你还有"+done_num+"道题未作答，是否确认交卷？","温馨提示","继续答题","确认交卷",commit_listener);
                else
                    showDialog("全部做完，是否确认交卷？","温馨提示","继续答题","确认交卷",commit_listener);
                break;
            case R.id.title_img_collect:
                collectQuestion();
                break;
            // Both the main title timer and the card's chronometer toggle the pause overlay.
            case R.id.title_time:
            case R.id.title_time_right:
                showPopDialog();
                break;
            default:
                break;
        }
    }
    /**
     * Counts into done_num the questions whose choiceAnswer is empty and refills list_result with
     * every question's list. Each call starts from zero, so repeated calls do not accumulate.
     */
    public void getDoneNum(){
        done_num = 0;
        if(list_result.size()!=0&&list_result!=null){
            list_result.clear();
        }
        for (int i=0;i<mlist.size();i++){
            list_result.add(mlist.get(i).getList());
            if(mlist.get(i).getChoiceAnswer().length()==0){
                done_num = done_num+1;
            }
        }
    }
    /**
     * Coming back to the screen resumes timing unless the pause overlay is still up, and also
     * whenever the answer card is open. Both calls rebase from the frozen text stopped in onStop.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if(!popupWindow.isShowing()){beginTimer();}
        if(popCardWindow.isShowing()){beginTimer();}

    }

    /**
     * Stops whichever chronometers may be running, so time spent in the background is left out
     * once onRestart rebases them.
     */
    @Override
    protected void onStop() {
        super.onStop();
        title_timer.stop();
        if (popCardWindow.isShowing()){
            pop_chronometer.stop();
        }
    }

    /**
     * The left button only dismisses the activity's dialog field and the right button runs the
     * given listener. The show call is skipped if that dialog is already visible, so repeated taps
     * do not stack it.
     */
    public  void showDialog(String content , String title , String leftText, String rightText, final CommitListener listener){
        NormalDialog dialog = (NormalDialog) buildDialog(content, leftText, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                PracticeActivity.this.dialog.dismiss();
            }
        }, rightText, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                listener.onCommitClick();
            }
        }).title(title).titleTextSize(18).titleTextColor(Color.parseColor("#1A1A1A"))
        ;
        dialog.contentTextColor(ContextCompat.getColor(mContext, R.color.color_1a));
        if (!PracticeActivity.this.dialog.isShowing())
            PracticeActivity.this.dialog.show();
    }
}
