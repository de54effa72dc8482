/*
 * Shows one question of a paged set and records the user's choices on its QuestionBean. setUpView
 * binds the views, restores earlier selections from the shared map and builds the ChoiceAdapter.
 * setUpData then fills those views, so it needs setUpView to have run first. Taps on options and
 * on text_next update the bean's list of selected indexes and post the bean on EventBus as
 * MessageEvent.CHOOSE_ANSWER. In practiceMode these taps also lock the options and reveal the
 * answer and analysis, and when type is negative each answer is also sent to the server through
 * commitError.
 */
package com.telmelin.fragment.question;

import android.annotation.SuppressLint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.adapter.BaseRecyclerAdapter;
import com.telmelin.adapter.ChoiceAdapter;
import com.telmelin.fragment.question.bean.KnowledgeBean;
import com.calrorio.event.MessageEvent;
import com.calrorio.global.BaseFragment;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.http.RxSubscriber;
import com.calrorio.model.NullBean;
import com.calrorio.model.QuestionBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;
import com.calrorio.widgets.FlowLayout;
import com.calrorio.widgets.LoadingManager;
import com.calrorio.widgets.TextHtml.LinkMovementMethodExt;
import com.calrorio.widgets.TextHtml.MImageGetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("ValidFragment")
public class AnswerFragment extends BaseFragment {
    /**
     * Maps an option index to its letter, so index 0 shows as A and 13 as N; an index of 14 or
     * more throws ArrayIndexOutOfBoundsException when the answer text is built.
     */
    private String[] choices = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N"};
    private TextView text_question, text_current_num, text_total_num, text_next, text_analysis, text_view_analysis;
    private RelativeLayout rl_public;
    private TextView text_public;
    private ChoiceAdapter adapter;
    private LinearLayout ll_analysis, linearLayout;
    private TextView right_answer, your_answer, answer_num, accuracy_socre, error_more;
    private RecyclerView recyclerView;
    /**
     * The full page list: questionBean is its element at position, and outside types 4 and 5 its
     * size is the total shown.
     */
    private List mlist = new ArrayList();
    private QuestionBean questionBean;
    /**
     * type picks the practice label and the numbering in setUpData, and a negative value sends
     * each answer to commitError; position is this page's index in mlist.
     */
    private int position, type = 1;
    private FlowLayout flowLayout;
    private List<KnowledgeBean> knowledgeBeanList = new ArrayList<>();
    private TextView text_exam_point;
    private TextView exam_name;
    private TextView exam_description;
    private TextView exam_classify_name;
    private TextView exam_classify_description;
    private TextView text_type,text_question_type;
    private ScrollView scrollView;
    private ImageView img_swipe;
    /**
     * Saved selections keyed by question id, each a comma-separated string of option indexes;
     * setUpView reads it to refill an empty bean list.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Shown as the total only for types 4 and 5, where the count comes from the caller rather than
     * from mlist.
     */
    private String total_num;

    /**
     * The ValidFragment suppression covers this constructor with arguments; list.get(position)
     * throws if position lies outside list.
     */
    public AnswerFragment(List list, Map<String, String> map, String total_num, int position, String mode, int type) {
        this.mlist = list;
        this.mode = mode;
        this.questionBean = (QuestionBean) list.get(position);
        this.position = position;
        this.type = type;
        this.total_num = total_num;
        this.map = map;
    }

    /**
     * While true, option taps are ignored. setUpView copies it from the bean and showAnalysis sets
     * it, so a page rebuilt after its answer was revealed stays locked.
     */
    private boolean recycle_isClickable;
    private String mode;

    @Override
    public void setUpData() {
        // An isCollect of -1 marks a classify introduction page instead of a question: the title
        // and descriptions go into linearLayout and the question scroll view is hidden.
        if (questionBean.getIsCollect() != -1) {
            linearLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            text_type.setText(questionBean.getTypeName());
            // Types 2 and 3 share the chapter label, and any type outside 1 to 5, negative ones
            // included, gets the again label.
            if (type==1){
                text_question_type.setText(R.string.practice_quick);
            }else if (type==2||type==3){
                text_question_type.setText(R.string.practice_chapter);
            }else if (type==4){
                text_question_type.setText(R.string.practice_test);
            }else if (type==5){
                text_question_type.setText(R.string.practice_test_real);
            }else {
                text_question_type.setText(R.string.text_question_type_again);
            }
            // A shared stem, when present, is shown above the question with the same HTML and
            // image handling as the question text.
            if (questionBean.getMainQuestion() != null && !questionBean.getMainQuestion().equals("")) {
                rl_public.setVisibility(View.VISIBLE);
                text_public.setText(Html.fromHtml(Util.replace(questionBean.getMainQuestion()), new MImageGetter(text_public, mContext), null));
                text_public.setMovementMethod(LinkMovementMethodExt.getInstance(Util.showImage(mContext), ImageSpan.class));

            } else {
                rl_public.setVisibility(View.GONE);
            }
            // Types 4 and 5 number by the bean's seq and the caller's total; other types count
            // from position, so position 0 of a 20-item list shows 1 of 20.
            if (type == 4||type == 5){
                text_current_num.setText(questionBean.getSeq());
                text_total_num.setText(total_num);
            }else {
                text_current_num.setText(String.valueOf(position + 1));
                text_total_num.setText(String.valueOf(mlist.size()));
            }
            text_question.setText(Html.fromHtml(Util.replace(questionBean.getQuestion()), new MImageGetter(text_question, mContext), null));
            text_question.setMovementMethod(LinkMovementMethodExt.getInstance(Util.showImage(mContext), ImageSpan.class));
            // Only type "2" questions take several choices, so only they show text_next, which
            // submits the selection.
            if (questionBean.getType().equals("2")) {
                text_next.setVisibility(View.VISIBLE);
            } else {
                text_next.setVisibility(View.GONE);
            }
            // Statistics, analysis and knowledge tags are filled only in practiceMode; ll_analysis
            // itself is made visible only by showAnalysis.
            if (mode.equals("practiceMode")) {
                answer_num.setText(questionBean.getAnswerNum());
                accuracy_socre.setText(String.valueOf(questionBean.getPrecision()));
                error_more.setText(questionBean.getMaxErrorOption());
                if (questionBean.getAnalysis() != null && questionBean.getAnalysis().length() != 0) {
                    text_view_analysis.setVisibility(View.VISIBLE);
                    text_analysis.setVisibility(View.VISIBLE);
                    text_analysis.setText(Html.fromHtml(Util.replace(questionBean.getAnalysis().trim()), new MImageGetter(text_analysis, mContext), null));
                    text_analysis.setMovementMethod(LinkMovementMethodExt.getInstance(Util.showImage(mContext), ImageSpan.class));
                } else {
                    text_analysis.setVisibility(View.GONE);
                    text_view_analysis.setVisibility(View.GONE);
                }
                knowledgeBeanList = questionBean.getKnowledge();
                // getKnowledge is used without a null check, so it must return a list here; each
                // entry becomes one tag in flowLayout.
                if (knowledgeBeanList.size()>0){
                    text_exam_point.setVisibility(View.VISIBLE);
                    flowLayout.setVisibility(View.VISIBLE);
                    for (KnowledgeBean knowledgeBean:knowledgeBeanList){
                        addView(knowledgeBean);
                    }
                }else {
                    flowLayout.setVisibility(View.GONE);
                    text_exam_point.setVisibility(View.GONE);
                }
            }
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            exam_name.setText(questionBean.getTitle());
            exam_description.setText(questionBean.getDescription());
            exam_classify_name.setText(questionBean.getClassify_name());
            exam_classify_description.setText(questionBean.getClassify_description());
            // The swipe hint appears only on the first page.
            if (position==0){
                img_swipe.setVisibility(View.VISIBLE);
            }else {
                img_swipe.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Builds one single-line, centered tag whose padding is converted from dp by Util.dp2px, then
     * appends it to flowLayout; every call sets the flowLayout padding to the same values again.
     */
    private void addView(KnowledgeBean knowledgeBean) {
        TextView textView=new TextView(mContext);
        textView.setText(knowledgeBean.getName());
        textView.setTextSize(14);
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(Util.dp2px(mContext,8),Util.dp2px(mContext,5),Util.dp2px(mContext,8),Util.dp2px(mContext,5));
        textView.setTextColor(getResources().getColor(R.color.color_1a));
        textView.setBackgroundResource(R.drawable.bg_imaginary_line);
        flowLayout.setPadding(Util.dp2px(mContext, 32), Util.dp2px(mContext, 0),
                Util.dp2px(mContext, 28), Util.dp2px(mContext, 12),
                Util.dp2px(mContext, 10));
        flowLayout.addView(textView);
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        recycle_isClickable = questionBean.isRecycle_isClickable();
        text_question = (TextView) view.findViewById(R.id.text_question);
        text_current_num = (TextView) view.findViewById(R.id.text_current_num);
        text_total_num = (TextView) view.findViewById(R.id.text_total_num);
        text_question_type=(TextView) view.findViewById(R.id.text_practice_type);
        text_next = (TextView) view.findViewById(R.id.text_next);
        rl_public = (RelativeLayout) view.findViewById(R.id.rl_public);
        text_public = (TextView) view.findViewById(R.id.text_public);
        text_view_analysis = (TextView) view.findViewById(R.id.text_view_analysis);
        text_exam_point = (TextView) view.findViewById(R.id.text_exam_point);
        text_type = (TextView) view.findViewById(R.id.text_type);

        exam_name = (TextView) view.findViewById(R.id.text_exam_title);
        exam_description = (TextView) view.findViewById(R.id.text_exam_description);
        exam_classify_name = (TextView) view.findViewById(R.id.text_classify_name);
        exam_classify_description = (TextView) view.findViewById(R.id.text_classify_description);

        img_swipe = (ImageView) view.findViewById(R.id.img_swipe);

        // Restores saved selections from the map: "0,2" adds indexes 0 and 2, "1" adds index 1.
        // Both forms add only into an empty list, so a rebuilt page view keeps the bean's
        // selections once. Non-numeric parts make parseInt throw.
        if (map.containsKey(questionBean.getEqId()) && map.get(questionBean.getEqId()).length() > 0) {
            if (map.get(questionBean.getEqId()).contains(",")) {
                String[] listAdd = map.get(questionBean.getEqId()).split(",");
                if (questionBean.getList().size() == 0) {
                    for (String string : listAdd) {
                        questionBean.listAdd(Integer.parseInt(string));
                    }
                }
            } else if (questionBean.getList().size() == 0) {
                questionBean.listAdd(Integer.parseInt(map.get(questionBean.getEqId())));
            }
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_choice);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter receives the bean's own selection list, so the options it marks come from
        // the same list the click handler edits.
        adapter = new ChoiceAdapter(questionBean.getList(), questionBean.getType());
        // options wins over option; when both are null, replace is not called.
        if (questionBean.getOptions() != null) {
            adapter.replace(questionBean.getOptions());
        } else {
            if (questionBean.getOption() != null) {
                adapter.replace(questionBean.getOption());
            }
        }
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(onItemClickListener);
        text_next.setOnClickListener(this);
        ll_analysis = (LinearLayout) view.findViewById(R.id.ll_analysis);
        right_answer = (TextView) view.findViewById(R.id.text_right_answer);
        your_answer = (TextView) view.findViewById(R.id.text_your_answer);
        answer_num = (TextView) view.findViewById(R.id.text_answer_num);
        accuracy_socre = (TextView) view.findViewById(R.id.text_accuracy_analysis);
        error_more = (TextView) view.findViewById(R.id.text_error_most);
        text_analysis = (TextView) view.findViewById(R.id.text_analysis);
        flowLayout = (FlowLayout) view.findViewById(R.id.flow_layout);

        linearLayout = (LinearLayout) view.findViewById(R.id.layout_classify);
        scrollView = (ScrollView) view.findViewById(R.id.scrollview);
    }

    /**
     * Acts only while the options are unlocked. Type "1" replaces the selection with the tapped
     * index, type "2" toggles it, and taps on any other type do nothing.
     */
    BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, Object o) {
            if (!recycle_isClickable) {
                if (questionBean.getType().equals("1")) {
                    if (questionBean.getList().size() > 0) {
                        // Clearing before the add keeps a single-choice selection at exactly one
                        // index.
                        questionBean.getList().clear();
                    }
                    questionBean.listAdd(position);
                    adapter.setChoices(questionBean.getList());
                    // The choice answer string is rebuilt from the bean after every change.
                    questionBean.setChoiceAnswer(Util.ToString(questionBean));
                    if (mode.equals("practiceMode")) {
                        // In practiceMode a single-choice tap locks the options at once and shows
                        // the answer: with an answer string of "2" and a tap on index 0, the right
                        // answer shows C and yours shows A.
                        showAnalysis();
                        adapter.showRightChoice(questionBean.getAnswerString(), true);
                        right_answer.setText(" " + choices[Integer.parseInt(questionBean.getAnswerString())]);
                        your_answer.setText(" " + choices[questionBean.getList().get(0)]);
                    }

                    adapter.notifyDataSetChanged();
                    // Every selection change posts the updated bean with MessageEvent.CHOOSE_ANSWER.
                    EventBus.getDefault().post(new MessageEvent<>(questionBean, MessageEvent.CHOOSE_ANSWER));
                    if (type < 0) {
                        commitError(questionBean.getList());
                    }
                } else {
                    if (questionBean.getType().equals("2")) {
                        if (questionBean.getList().contains(position)) {
                            // indexOf finds the slot, and remove(int) then drops that slot, not
                            // the value: with a list of [3,1], a tap on 1 removes slot 1 and
                            // leaves [3].
                            int index = questionBean.getList().indexOf(position);
                            questionBean.getList().remove(index);
                        } else {
                            questionBean.listAdd(position);
                        }
                        questionBean.setChoiceAnswer(Util.ToString(questionBean));
                        adapter.setChoices(questionBean.getList());
                        adapter.notifyDataSetChanged();
                        // next is false after any multi-choice change and becomes true only
                        // through text_next in onClick.
                        questionBean.setNext(false);
                        EventBus.getDefault().post(new MessageEvent<>(questionBean, MessageEvent.CHOOSE_ANSWER));
                    }
                }
            }
        }
    };

    /**
     * Opens the analysis block and locks the options, storing the lock on the bean so setUpView
     * restores it for a rebuilt page.
     */
    private void showAnalysis() {
        ll_analysis.setVisibility(View.VISIBLE);
        recycle_isClickable = true;
        questionBean.setRecycle_isClickable(recycle_isClickable);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Submits a multi-choice selection. In practiceMode it first locks the options, marks the
        // right ones, lists both answers as letters and hides text_next; in every mode it then
        // marks the bean as submitted and posts it.
        if (v.getId() == R.id.text_next) {
            if (mode.equals("practiceMode")) {
                showAnalysis();
                adapter.showRightChoice(questionBean.getAnswerArray(), true);
                adapter.notifyDataSetChanged();
                String your_answers = " ", answers = " ";
                // Sorting a copied array leaves the bean's list in tap order; a selection of [2,0]
                // shows as " A C ".
                Object[] list = questionBean.getList().toArray();
                Arrays.sort(list);
                for (Object c : list) {
                    your_answers += choices[(int) c] + " ";
                }
                your_answer.setText(your_answers);
                // Answer entries are index strings, so ["1","3"] shows as " B D ".
                for (String c : questionBean.getAnswerArray()) {
                    answers += choices[Integer.parseInt(c)] + " ";
                }
                right_answer.setText(answers);
                text_next.setVisibility(View.GONE);
            }
            questionBean.setNext(true);
            EventBus.getDefault().post(new MessageEvent<>(questionBean, MessageEvent.CHOOSE_ANSWER));
            // Negative types also report each submitted selection to the server.
            if (type < 0) {
                commitError(questionBean.getList());
            }
        }
    }

    /**
     * The answer string from Util.ToString(questionBean) is both sent and signed along with the
     * question id, token and time. A successful submit posts the current type as
     * MessageEvent.COMMIT_ERROR.
     */
    private void commitError(List<Integer> list) {
        // The same time value goes into both the request and its signature, so the two agree.
        String time = Util.getTime();
        appApi.commitError(questionBean.getEqId(), Util.ToString(questionBean),
                PreferenceHelper.getUserInfo().getToken(), time, Util.getSignature(questionBean.getEqId(),
                        Util.ToString(questionBean), PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxResultHelper.<NullBean>handleResult())
                .compose(RxSchedulersHelper.<NullBean>applySchedulers())
                .subscribe(new RxSubscriber<NullBean>(new LoadingManager(getContentView()), false) {
                    @Override
                    public void onNext(NullBean nullBean) {
                        super.onNext(nullBean);
                        EventBus.getDefault().post(new MessageEvent<>(type, MessageEvent.COMMIT_ERROR));
                    }
                });
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_answer;
    }
}
