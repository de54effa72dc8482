/*
 * Shows the analysis of one finished exam as pages of questions. initView reads type,
 * analysis_type and eurId from the intent extras, and initData fetches the exam's parts and
 * appends every part's questions, in part order, to mlist, which backs the ViewPager. The same
 * parts feed the expandable list in the answer-card popup. A question picked on the card arrives
 * as a JUMP_TO_QUESTION event holding a part index and an index inside that part, and
 * onReceiveMessage turns these into a page index. The title bar buttons open the card, toggle
 * collection of the current question and share it.
 */
package com.telmelin.activity.question;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.MyPagerAdapter;
import com.telmelin.adapter.TestAnalysisAdapter;
import com.telmelin.fragment.question.bean.ExamClassifyBean;
import com.telmelin.fragment.question.bean.ExamListBean;
import com.calrorio.event.MessageEvent;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.global.Constants;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.NullBean;
import com.calrorio.model.QuestionBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.ToastUtil;
import com.calrorio.utils.Util;
import com.calrorio.widgets.ExpandableLayoutListView;
import com.calrorio.widgets.ShareBottomDialog;

import java.util.ArrayList;
import java.util.List;

public class ExamAnlysisActivity extends ActionBarBaseActivity {
    public BaseRecyclerAdapter adapter;
    public ViewPager viewPager;
    public MyPagerAdapter pagerAdapter;
    public PopupWindow popCardWindow;
    public Toolbar toolbar_pop;
    public TextView pop_title, text_practice_type, text_commit;
    public ImageView pop_back;
    public ExpandableLayoutListView listView;
    private TestAnalysisAdapter errorParentAdapter;
    /**
     * Reset to false when a drag starts (state 1) and set to true when the pager settles (state
     * 2). A drag that returns to idle without settling while the last page is current therefore
     * opens the answer card.
     */
    public boolean flag;
    private QuestionBean questionBean;

    private List<QuestionBean> list = new ArrayList<>();
    /**
     * Parts in server order, replaced by the response in initData; onReceiveMessage sums their
     * question counts to find page indexes.
     */
    private List<ExamListBean> examList = new ArrayList<>();
    private String type, analysis_type, eurid;
    /**
     * Part index and index within that part from the last jump event; position is then overwritten
     * with the page index.
     */
    private int pos, position;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity Context start this screen. The bundle must carry
     * the "type", "analysis_type" and "eurId" strings that initView reads.
     */
    public static void actionStart(Context mContext, Bundle mBundle) {
        Intent intent = new Intent(mContext, ExamAnlysisActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(mBundle);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMultiStateView(R.layout.activity_exam_analysis);
        initToolBar();
        setRightIcon(R.drawable.icon_share);
        // initView must run before creatPopCard, which calls equals on the type it reads from the
        // extras.
        initView();
        initData();
        creatPopCard();
    }

    /**
     * Every part's questions in one list, so a question's index here is its page index in the
     * pager.
     */
    public List<QuestionBean> mlist = new ArrayList<>();

    private void initData() {
        String time = Util.getTime();
        // The signature is built from the same eurid, analysis_type, token and timestamp that are
        // sent with the request.
        appApi.getExamErrorAnalysis(eurid, analysis_type,
                PreferenceHelper.getUserInfo().getToken(), time,
                Util.getSignature(eurid, analysis_type, PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.handleResult())
                .subscribe(new AppSubscriber<ExamClassifyBean>(ExamAnlysisActivity.this) {
                    @Override
                    public void call(ExamClassifyBean data) {
                        examList = data.getPartList();
                        // For example, parts with 3 and 5 questions give 8 pages, and the first
                        // question of the second part lands at index 3.
                        for (ExamListBean examListBean : examList) {
                            mlist.addAll(examListBean.getQuestionList());
                        }

                        errorParentAdapter.setList(examList);
                        // The mode string and number go unchanged to MyPagerAdapter, which builds
                        // one page per entry of mlist.
                        initViewPager("examMode", 6);
                    }
                });
    }

    protected void initView() {
        // getExtras() must not be null here, and type must be present because creatPopCard calls
        // equals on it.
        type = getIntent().getExtras().getString("type");
        analysis_type = getIntent().getExtras().getString("analysis_type");
        eurid = getIntent().getExtras().getString("eurId");

        viewPager = (ViewPager) findViewById(R.id.viewpager_practice_exam);

        img_card.setImageResource(R.drawable.icon_answer_card);
        img_collect.setImageResource(R.drawable.bg_collect);
    }

    /**
     * 获取答题卡页面
     */
    private void creatPopCard() {
        // The view is inflated without a root, so the popup's size comes from the MATCH_PARENT
        // values passed to the PopupWindow constructor.
        View popCardView = getLayoutInflater().inflate(R.layout.item_card_test, null, false);
        popCardWindow = new PopupWindow(popCardView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        toolbar_pop = (Toolbar) popCardView.findViewById(R.id.toolbar_actionbar_base);
        toolbar_pop.setVisibility(View.VISIBLE);

        text_commit = (TextView) popCardView.findViewById(R.id.text_commit);
        text_commit.setOnClickListener(this);
        text_commit.setVisibility(View.GONE);

        pop_back = (ImageView) popCardView.findViewById(R.id.title_img_back);

        pop_title = (TextView) popCardView.findViewById(R.id.title_middle);

        pop_back.setImageResource(R.drawable.icon_close_black);
        pop_title.setText(R.string.answer_card);

        text_practice_type = (TextView) popCardView.findViewById(R.id.text_practice_type);

        // Any other type leaves the label as it is in the layout.
        if (type.equals(PracticeActivity.PRACTICE_EXAM))
            text_practice_type.setText(R.string.practice_test);
        else if (type.equals(PracticeActivity.PRACTICE_EXAM_REAL))
            text_practice_type.setText(R.string.practice_test_real);

        pop_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopCard();
            }
        });
        listView = (ExpandableLayoutListView) popCardView.findViewById(R.id.recycle_card_single);
        // The adapter starts on the empty examList; initData later hands it the loaded parts
        // through setList.
        errorParentAdapter = new TestAnalysisAdapter(examList, mContext, true);
        listView.setAdapter(errorParentAdapter);

        // A background drawable together with setFocusable(true) lets the popup take key events,
        // so the back key dismisses it.
        ColorDrawable cd = new ColorDrawable(0x0000);
        popCardWindow.setBackgroundDrawable(cd);
        popCardWindow.setAnimationStyle(R.style.PopAnimationStyle_right);
        popCardWindow.setFocusable(true);
        popCardWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    public void initViewPager(String practiceMode, int examPos) {
        // A new adapter and a new page listener are attached each time this runs.
        pagerAdapter = new MyPagerAdapter(mContext, getSupportFragmentManager(), mlist, practiceMode, examPos);
        viewPager.setAdapter(pagerAdapter);
        // The first page gets no onPageSelected, so the icon starts from its question here.
        img_collect.setSelected(mlist.size() > 0 && mlist.get(0).getIsCollect() != 0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // This reads isCollect from the bean, which collectQuestion updates, so returning
                // to a page shows its latest collected state.
                if (mlist.get(position).getIsCollect() == 0)
                    img_collect.setSelected(false);
                else
                    img_collect.setSelected(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The cases are ViewPager's scroll states: 0 idle, 1 dragging, 2 settling.
                switch (state) {
                    case 0:
                        // With an empty mlist the last index is -1, which never equals the current
                        // item, so the card never opens.
                        if (viewPager.getCurrentItem() == mlist.size() - 1 && !flag) {
                            showPopCard();
                        }
                        break;
                    case 1:
                        flag = false;
                        break;
                    case 2:
                        flag = true;
                        break;
                }
            }
        });
    }

    //收藏问题
    public void collectQuestion() {
        final int position = viewPager.getCurrentItem();
        // The bean is kept per tap so the response updates the question that was current when
        // tapped, and the icon only while that question is still shown.
        final QuestionBean questionBean = mlist.get(position);
        // A selected icon means the question is already collected, so this tap cancels the
        // collection. Otherwise it collects the question.
        if (img_collect.isSelected()) {
            String time = Util.getTime();
            appApi.collectCancle("question", mlist.get(position).getEqId(),
                    PreferenceHelper.getUserInfo().getToken(), time,
                    Util.getSignature("question", mlist.get(position).getEqId(),
                            PreferenceHelper.getUserInfo().getToken(), time))
                    .compose(RxSchedulersHelper.applySchedulers())
                    .compose(RxResultHelper.handleResult())
                    .subscribe(new AppSubscriber<NullBean>(ExamAnlysisActivity.this) {
                        @Override
                        public void call(NullBean data) {
                            if (viewPager.getCurrentItem() == position) img_collect.setSelected(false);
                            // The bean keeps the state for later visits to the page, even when the
                            // user has already moved on.
                            questionBean.setIsCollect(0);
                            ToastUtil.show(R.string.collect_cancel);
                        }
                    });
        } else {
            String time = Util.getTime();
            appApi.collectQuestion("question", mlist.get(position).getEqId(),
                    PreferenceHelper.getUserInfo().getToken(), time,
                    Util.getSignature("question", mlist.get(position).getEqId(),
                            PreferenceHelper.getUserInfo().getToken(), time))
                    .compose(RxSchedulersHelper.applySchedulers())
                    .compose(RxResultHelper.handleResult())
                    .subscribe(new AppSubscriber<NullBean>(ExamAnlysisActivity.this) {
                        @Override
                        public void call(NullBean data) {
                            if (viewPager.getCurrentItem() == position) img_collect.setSelected(true);
                            // Setting 1 makes onPageSelected show the icon as selected when this
                            // page is shown again.
                            questionBean.setIsCollect(1);
                            ToastUtil.show(R.string.collect_succeed);
                        }
                    });
        }
    }

    public void showPopCard() {
        // The isShowing check stops a second showAtLocation when the card is triggered both by the
        // title button and by the last-page scroll. The title timer is stopped while the card is
        // shown.
        if (!popCardWindow.isShowing()) {
            title_timer.stop();
            popCardWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    public void hidePopCard() {
        if (popCardWindow.isShowing()) {
            popCardWindow.dismiss();
        }
    }

    /* 分享内容*/
    private String share_title;
    private String share_description;
    private String share_url;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each of the three title-bar buttons works on the question of the current page.
        switch (v.getId()) {
            case R.id.title_img_card:
                showPopCard();
                break;
            case R.id.title_img_collect:
                collectQuestion();
                break;
            case R.id.title_img_right:
                share_title = getResources().getString(R.string.share_question_title);
                // The question text goes through Util.replace and Html.fromHtml, so the share text
                // is the question's content without its HTML tags.
                share_description = String.valueOf(Html.fromHtml(Util.replace(mlist.get(viewPager.getCurrentItem()).getQuestion())));
                // The link is the SHARE_QUESTION prefix followed by the question's eqId.
                share_url = Constants.SHARE_QUESTION + mlist.get(viewPager.getCurrentItem()).getEqId();

                new ShareBottomDialog(ExamAnlysisActivity.this, share_title, share_description, share_url)
                        .show();
                break;
        }
    }

    @Override
    public void onReceiveMessage(MessageEvent messageEvent) {
        super.onReceiveMessage(messageEvent);
        // The jump converts (part, index in part) to a page index. With part sizes 3 and 5, pos 1
        // and position 2 give 3 + 2 = 5. The pos == 0 branch gives the same result as the loop run
        // zero times.
        if (messageEvent.getType() == MessageEvent.JUMP_TO_QUESTION) {
            Bundle bundle = (Bundle) messageEvent.getMessageBody();
            pos = bundle.getInt("pos");
            position = bundle.getInt("position");
            if (pos == 0) {
                viewPager.setCurrentItem(position);
            } else {
                for (int i = 0; i < pos; i++) {
                    position += examList.get(i).getQuestionList().size();
                }
                viewPager.setCurrentItem(position);
            }
            // The card is closed after the jump so the chosen page is visible.
            popCardWindow.dismiss();
        }
    }

    @Override
    public int getBaseView() {
        // Supplies the base toolbar layout; the screen's own content comes from initMultiStateView
        // in onCreate.
        return R.layout.activity_actionbar_base;
    }
}
