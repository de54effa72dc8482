/*
 * Runs a sectioned exam, shown as a mock or a real paper depending on "type", and can resume a
 * paper saved earlier when "status" is 1. onCreatView flattens the parts into mlist with a header
 * bean before each part's questions, so pager pages and in-part positions differ by the number of
 * headers passed. Answers live in map, seeded empty per question or replaced by the saved answers
 * on resume. Leaving saves progress with the current page through commitListener, while the card's
 * commit sends final answers through commit_listener. onCreatView uses the label and adapter that
 * creatPopCard creates, so the card must exist first.
 */
package com.telmelin.activity.question;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.MyPagerAdapter;
import com.telmelin.adapter.TestAnalysisAdapter;
import com.telmelin.fragment.question.bean.ExamClassifyBean;
import com.telmelin.fragment.question.bean.ExamListBean;
import com.calrorio.event.MessageEvent;
import com.calrorio.model.QuestionBean;
import com.calrorio.utils.TimeUtils;
import com.calrorio.utils.Util;
import com.calrorio.widgets.ExpandableLayoutListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExamActivity extends PracticeActivity {
    private List<ExamListBean> examList = new ArrayList<>();

    private ExamClassifyBean examClassifyBean;
    private String etId, type;
    public static String TAG = "ExamActivity";
    public TextView text_practice_type;
    private CommitListener commitListener;
    /**
     * status 1 marks a resumed paper; pos and position hold the last jump target sent from the
     * card.
     */
    private int status, pos, position;
    private TestAnalysisAdapter errorParentAdapter;
    public ExpandableLayoutListView listView;
    public static void actionStart(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ExamActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        super.init();
        // The extras must hold an ExamClassifyBean under "list", a String "type" and an int
        // "status", as put in by the caller of actionStart.
        examClassifyBean = (ExamClassifyBean) getIntent().getExtras().get("list");
        etId = examClassifyBean.getEtId();
        type = getIntent().getExtras().getString("type");
        status = getIntent().getExtras().getInt("status");


    }

    @Override
    public void onBackPressed() {
        // Hardware back never closes directly; confirming runs commitListener, which saves the
        // unfinished paper with the current page index.
        showDialog("返回后将保存的答卷进度", "是否确认返回？", "继续做题", "确认返回", commitListener);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.title_img_back) {
            showDialog("返回后将保存的答卷进度", "是否确认返回？", "继续做题", "确认返回", commitListener);
        }

    }

    @Override
    public void onReceiveMessage(MessageEvent message) {
        super.onReceiveMessage(message);
        if (message.getType() == MessageEvent.JUMP_TO_QUESTION) {
            Bundle bundle = (Bundle) message.getMessageBody();
            pos = bundle.getInt("pos");
            position = bundle.getInt("position");
            // pos is the part and position the question within it; each part has one header page
            // before its questions. The page is therefore the sizes of earlier parts plus pos
            // headers plus position plus 1. Example: parts of 3 and 4 questions, pos 1, position
            // 2: position becomes 5, and the page is 5 + 1 + 1 = 7. That is the third question of
            // part two (pages 0 header, 1-3, 4 header, 5-7).
            if (pos == 0) {
                viewPager.setCurrentItem(position+1);
            }else {
                for (int i = 0; i < pos; i++) {
                    position = position + examList.get(i).getQuestionList().size();
                }
                viewPager.setCurrentItem(position + pos+1);
            }
            popCardWindow.dismiss();
        }
        if (message.getType() == MessageEvent.CHOOSE_ANSWER) {
            // The card's list is reset from examList so it reflects the new answer.
            errorParentAdapter.setList(examList);
            QuestionBean bean = (QuestionBean) message.getMessageBody();
            if (null != map.get(bean.getEqId())){
                map.remove(bean.getEqId());
            }
            map.put(bean.getEqId(), bean.getChoiceAnswer());
            // Same advance rule as quick practice: type "2" moves on only when isNext is set,
            // other types always move on, and the last page opens the card.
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

    @Override
    public String setTimer() {
        // On resume with a stored time, the chronometer continues from it; otherwise it starts at
        // "0".
        if (examClassifyBean.getUsedTime().length() > 0 && status == 1) {
            return examClassifyBean.getUsedTime();
        }
        return "0";
    }


    @Override
    public void onCreatView() {
        examList = examClassifyBean.getPartList();
        setCardType();
        commitListener = new CommitListener() {
            @Override
            public void onCommitClick() {
                // The current page index is saved so a resumed paper can reopen there through the
                // stored index read in initViewPager.
                String index = String.valueOf(viewPager.getCurrentItem());
                useTime = Util.getChronometerSeconds(title_timer);
                commitAnswerUnfinished(etId,type,TAG,index);

            }
        };
        commit_listener = new CommitListener() {
            @Override
            public void onCommitClick() {
                useTime = Util.getChronometerSeconds(pop_chronometer);
                commitAnswer(etId,type,TAG);

            }
        };

        for (int i = 0; i < examList.size(); i++) {
            QuestionBean b = new QuestionBean();
            b.setCountQuestionNum(examClassifyBean.getCountQuestionNum());
            b.setDescription(examClassifyBean.getDescription());
            b.setTitle(examClassifyBean.getTitle());
            b.setClassify_description(examList.get(i).getDescription());
            b.setClassify_name(examList.get(i).getName());
            // Header beans get choiceAnswer "-1" and carry the part name and description plus the
            // exam title, count and description. A non-empty title is what later marks a page as a
            // header.
            b.setChoiceAnswer("-1");
            mlist.add(b);
            mlist.addAll(examList.get(i).getQuestionList());
            if (status == 1) {
                // On resume, map is replaced by the saved answers; the assignment repeats each
                // pass but yields the same map, and the empty seeding below runs only for a new
                // paper.
                map = examClassifyBean.getAnswer();
            }else {
                for (QuestionBean bean : examList.get(i).getQuestionList()) {
                    map.put(bean.getEqId(), "");
                }
            }

        }


        // A non-empty title marks a header page, where collecting does not apply, so both icons
        // are hidden. The page is the one the pager opens at: the saved index only when resuming
        // with one stored (as initViewPager does), else 0.
        int start = status == 1 && examClassifyBean.getIndex().length() > 0 ? Integer.parseInt(examClassifyBean.getIndex()) : 0;
        if (mlist.get(start).getTitle() != "" && mlist.get(start).getTitle().length() > 0) {
            img_collect.setVisibility(View.GONE);
            title_img_right.setVisibility(View.GONE);
        } else {
            img_collect.setVisibility(View.VISIBLE);
            title_img_right.setVisibility(View.VISIBLE);
            // That page gets no onPageSelected, so the collect icon starts from its question here.
            img_collect.setSelected(mlist.get(start).getIsCollect() == 1);
        }
        errorParentAdapter.setList(examList);
        // type is parsed as an int for the pager's practice type, so it must hold digits.
        initViewPager("examMode",Integer.parseInt(type),map);
    }
    @Override
    public String setCardType() {
        // Only the card's label is set here; onCreatView ignores the return value.
        if (type.equals(PRACTICE_EXAM)) {
            text_practice_type.setText(getResources().getString(R.string.practice_test));
        } else {
            text_practice_type.setText(getResources().getString(R.string.practice_test_real));
        }

        return null;
    }

    @Override
    public void creatPopCard() {
        View popView = getLayoutInflater().inflate(R.layout.item_card_test, null, false);
        popCardWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        toolbar_pop = (Toolbar) popView.findViewById(R.id.toolbar_actionbar_base);
        toolbar_pop.setVisibility(View.VISIBLE);
        text_commit =  (TextView) popView.findViewById(R.id.text_commit);
        text_commit.setOnClickListener(this);
        pop_back =  (ImageView) popView.findViewById(R.id.title_img_back);
        pop_title =  (TextView) popView.findViewById(R.id.title_middle);
        pop_chronometer =  (Chronometer) popView.findViewById(R.id.title_time_right);
        pop_chronometer.setVisibility(View.VISIBLE);
        pop_chronometer.setOnClickListener(this);
        pop_back.setImageResource(R.drawable.icon_close_black);
        pop_title.setText(R.string.answer_card);
        text_practice_type = (TextView) popView.findViewById(R.id.text_practice_type);
        pop_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePopCard();
            }
        });

        listView = (ExpandableLayoutListView) popView.findViewById(R.id.recycle_card_single);
        errorParentAdapter = new TestAnalysisAdapter(examList, mContext, false);
        listView.setAdapter(errorParentAdapter);

        // A background drawable is set so the window can be dismissed by touches outside it, and
        // focusable lets it take key events such as back.
        ColorDrawable cd = new ColorDrawable(0);
        popCardWindow.setBackgroundDrawable(cd);
        popCardWindow.setAnimationStyle(R.style.PopAnimationStyle_right);
        popCardWindow.setFocusable(true);
        popCardWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // While the card is open, its own chronometer runs; on close, the title timer
                // continues from the time shown on the card.
                pop_chronometer.stop();
                title_timer.setBase(TimeUtils.convertStrTimeToLong(pop_chronometer.getText().toString()));
                title_timer.start();
            }
        });
    }

    @Override
    public BaseRecyclerAdapter setAdapter() {
        // The card here is a grouped list driven by errorParentAdapter, built in creatPopCard,
        // rather than by this adapter.
        return null;
    }

    @Override
    public void showDone() {
        // Header pages are counted in mlist, so examList.size() (one per part) is subtracted along
        // with done_num, which the message gives as questions left. Example: parts of 3 and 4
        // questions make 9 pages; with done_num 2, it reads 5 done, 2 left.
        text_num.setText("已经做了" + (mlist.size() - done_num - examList.size()) + "道题，还剩" + done_num + "道题");
    }
    public void initViewPager(String questionType,int practiceType, Map<String, String> map) {
        pagerAdapter = new MyPagerAdapter(mContext, getSupportFragmentManager(), mlist, map, examClassifyBean.getCountQuestionNum(), questionType, practiceType);
        viewPager.setAdapter(pagerAdapter);
        if (status == 1) {
            if (examClassifyBean.getIndex().length() > 0) {
                // The stored index is a pager position, header pages included, as saved by
                // commitListener.
                viewPager.setCurrentItem(Integer.parseInt(examClassifyBean.getIndex()));
            }


        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Question pages have an empty title and show the collect and right title icons;
                // header pages hide both.
                if (mlist.get(position).getTitle().length() == 0) {
                    img_collect.setVisibility(View.VISIBLE);
                    title_img_right.setVisibility(View.VISIBLE);
                } else {
                    img_collect.setVisibility(View.GONE);
                    title_img_right.setVisibility(View.GONE);
                }

                    // The collect state is left as it was for values other than 0 and 1.
                    if (mlist.get(position).getIsCollect() == 0) {
                        img_collect.setSelected(false);
                    } else if (mlist.get(position).getIsCollect() == 1) {
                        img_collect.setSelected(true);
                    }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 参数state 取值如下
                // ViewPager.SCROLL_STATE_IDLE 滑动结束
                // ViewPager.SCROLL_STATE_DRAGGING 正在滑动
                // ViewPager.SCROLL_STATE_SETTLING 提起手指后自动滚动到结束为止
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // 在该状态下判断是否已经滑到末尾页
                        //向右滑动到底部时弹出答题卡
                        if (viewPager.getCurrentItem() == mlist.size() - 1 && !flag) {
                            showPopCard();
                        }
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        // 手指滑动过程中把滑动标志设为false
                        flag = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        // 手指滑动松开时把滑动标志设为true
                        flag = true;
                        break;
                }
            }


        });
    }

}
