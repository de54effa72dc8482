/*
 * Shows the analysis of one answered question: the stem, the options with the user's and the
 * correct choices marked, answer statistics, the written explanation and knowledge-point tags. The
 * constructor takes the QuestionBean at the given position from the shared list. setUpView binds
 * the views and sets up ChoiceAdapter, and setUpData fills the text, so setUpView must run first.
 * Answers are stored as zero-based option indices and turned into letters through choices. Type
 * "1" is handled as a single answer; every other type is read as a comma-separated list of
 * indices.
 */
package com.telmelin.fragment.question;

import android.annotation.SuppressLint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telmelin.R;
import com.telmelin.adapter.ChoiceAdapter;
import com.telmelin.fragment.question.bean.KnowledgeBean;
import com.calrorio.global.BaseFragment;
import com.calrorio.model.QuestionBean;
import com.calrorio.utils.Util;
import com.calrorio.widgets.FlowLayout;
import com.calrorio.widgets.TextHtml.LinkMovementMethodExt;
import com.calrorio.widgets.TextHtml.MImageGetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The lint check is suppressed because the fragment gets its data through a constructor with
 * arguments instead of a Bundle.
 */
@SuppressLint("ValidFragment")
public class AnalysisFragment extends BaseFragment {
    private TextView text_question, text_current_num, text_total_num, text_question_type, text_type,
            text_view_analysis, text_exam_point;
    private RelativeLayout rl_public;
    private TextView text_public;
    private RecyclerView recyclerView;
    private ChoiceAdapter adapter;
    /**
     * Maps a zero-based option index to its letter, so "2" becomes "C"; an index of 14 or more
     * throws ArrayIndexOutOfBoundsException.
     */
    private String[] choices = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N"};
    private LinearLayout linearLayout;
    private ScrollView scrollView;
    private TextView exam_name, exam_description, exam_classify_name, exam_classify_description;
    private TextView right_answer, your_answer, text_choice;
    private TextView answer_num, accuracy_socre, error_more, text_analysis;
    private LinearLayout ll_analysis;
    /**
     * Only its size and the element at position are read; the size is shown as the total count.
     */
    private List mlist = new ArrayList();
    private int position;
    private String mode;
    private QuestionBean questionBean;
    private int type = 1;
    private FlowLayout flowLayout;
    private List<KnowledgeBean> knowledgeBeanList = new ArrayList<>();
    private String total_num;

    /**
     * position must be a valid index into list, and the element there must be a QuestionBean or
     * the cast throws.
     */
    public AnalysisFragment(List list, String total_num, int position, String mode, int type) {
        this.mlist = list;
        this.mode = mode;
        this.questionBean = (QuestionBean) mlist.get(position);
        this.position = position;
        this.type = type;
        this.total_num = total_num;
    }

    @Override
    public void setUpData() {
        // The counter is one-based, so position 0 shows "1".
        text_current_num.setText(String.valueOf(position + 1));
        text_total_num.setText(String.valueOf(mlist.size()));
        text_type.setText(questionBean.getTypeName());
        text_question_type.setText(R.string.text_question_type_others);
        // getMainQuestion must not be null, because equals is called on it; an empty shared stem
        // hides the whole rl_public block.
        if (questionBean.getMainQuestion().equals("") || questionBean.getMainQuestion().length() <= 0) {
            rl_public.setVisibility(View.GONE);
        } else {
            rl_public.setVisibility(View.VISIBLE);
            // The HTML is passed through Util.replace first; MImageGetter loads inline images into
            // text_public, and the movement method is set up with ImageSpan.class, as it is for
            // the question and analysis text.
            text_public.setText(Html.fromHtml(Util.replace(questionBean.getMainQuestion()), new MImageGetter(text_public, mContext), null));
            text_public.setMovementMethod(LinkMovementMethodExt.getInstance(Util.showImage(mContext), ImageSpan.class));
        }
        text_current_num.setText(String.valueOf(position + 1));
        text_question.setText(Html.fromHtml(Util.replace(questionBean.getQuestion()), new MImageGetter(text_question, mContext), null));
        text_question.setMovementMethod(LinkMovementMethodExt.getInstance(Util.showImage(mContext), ImageSpan.class));
        answer_num.setText(questionBean.getAnswerNum());
        accuracy_socre.setText(String.valueOf(questionBean.getPrecision()));
        error_more.setText(questionBean.getMaxErrorOption());
        // For a single answer the answer string is one index, so "0" shows " A"; a value that is
        // not a number makes parseInt throw.
        if (questionBean.getType().equals("1")) {
            right_answer.setText(" " + choices[Integer.parseInt(questionBean.getAnswerString())]);
            // An empty choice answer means the question was not answered, so the "your choice"
            // label is hidden.
            if (questionBean.getChoiceAnswer().length() > 0) {
                text_choice.setVisibility(View.VISIBLE);
                your_answer.setText(" " + choices[Integer.parseInt(questionBean.getChoiceAnswer())]);
            } else {
                text_choice.setVisibility(View.GONE);
            }
        } else {
            // Both strings start with a space and get each letter plus a space, so a choice of
            // "2,0" is sorted to ["0","2"] and shows " A C ".
            String yourAnswer = " ";
            String rightAnswer = " ";
            if (questionBean.getChoiceAnswer().length() > 0) {
                String[] myAnswer = questionBean.getChoiceAnswer().split(",");
                // The sort compares strings, not numbers, so "10" would come before "2".
                Arrays.sort(myAnswer);
                for (String your : myAnswer) {
                    yourAnswer = yourAnswer + choices[Integer.parseInt(your)] + " ";
                }
                your_answer.setText(yourAnswer);
                text_choice.setVisibility(View.VISIBLE);

            } else {
                text_choice.setVisibility(View.GONE);
            }

            // The correct answers keep the order of getAnswerArray and are not sorted.
            for (String right : questionBean.getAnswerArray()) {
                rightAnswer = rightAnswer + choices[Integer.parseInt(right)] + " ";
            }
            right_answer.setText(rightAnswer);
        }
        // A null or empty analysis hides both the heading and the body.
        if (questionBean.getAnalysis() != null && questionBean.getAnalysis().length() > 0) {
            text_view_analysis.setVisibility(View.VISIBLE);
            text_analysis.setVisibility(View.VISIBLE);
            text_analysis.setText(Html.fromHtml(Util.replace(questionBean.getAnalysis()), new MImageGetter(text_analysis, mContext), null));
            text_analysis.setMovementMethod(LinkMovementMethodExt.getInstance(Util.showImage(mContext), ImageSpan.class));
        } else {
            text_analysis.setVisibility(View.GONE);
            text_view_analysis.setVisibility(View.GONE);
        }
        // The bean's knowledge list takes the place of the field's initial empty list and must not
        // be null, since size() is called on it.
        knowledgeBeanList = questionBean.getKnowledge();
        if (knowledgeBeanList.size() > 0) {
            text_exam_point.setVisibility(View.VISIBLE);
            flowLayout.setVisibility(View.VISIBLE);
            for (KnowledgeBean bean : knowledgeBeanList) {
                addView(bean);
            }
        } else {
            flowLayout.setVisibility(View.GONE);
            text_exam_point.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one single-line, centred tag with 8dp by 5dp padding and a dashed-style background,
     * then adds it to the flow layout.
     */
    private void addView(KnowledgeBean bean) {
        final TextView view = new TextView(mContext);
        view.setText(bean.getName());
        view.setTextSize(14);
        view.setSingleLine();
        view.setGravity(Gravity.CENTER);
        view.setPadding(Util.dp2px(mContext, 8), Util.dp2px(mContext, 5), Util.dp2px(mContext, 8), Util.dp2px(mContext, 5));
        view.setTextColor(getResources().getColor(R.color.color_1a));
        view.setBackgroundResource(R.drawable.bg_imaginary_line);
        // This runs once for each tag with the same values, so the layout's padding ends up as if
        // it were set once.
        flowLayout.setPadding(Util.dp2px(mContext, 32), Util.dp2px(mContext, 0), Util.dp2px(mContext, 28), Util.dp2px(mContext, 12), Util.dp2px(mContext, 10));
        flowLayout.addView(view);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_answer;
    }

    /**
     * The adapter must be configured before setAdapter, and the answer views bound here are what
     * setUpData writes into later.
     */
    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        text_question = (TextView) view.findViewById(R.id.text_question);
        text_current_num = (TextView) view.findViewById(R.id.text_current_num);
        text_total_num = (TextView) view.findViewById(R.id.text_total_num);
        text_question_type = (TextView) view.findViewById(R.id.text_practice_type);
        text_view_analysis = (TextView) view.findViewById(R.id.text_view_analysis);
        text_exam_point = (TextView) view.findViewById(R.id.text_exam_point);
        text_type = (TextView) view.findViewById(R.id.text_type);
        rl_public = (RelativeLayout) view.findViewById(R.id.rl_public);
        text_public = (TextView) view.findViewById(R.id.text_public);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_choice);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter shares the bean's own selection list, so changes to that list below reach
        // the adapter too.
        adapter = new ChoiceAdapter(questionBean.getList(), questionBean.getType());
        // options wins over option when both are set; if both are null the adapter keeps whatever
        // it was built with.
        if (questionBean.getOptions() != null) {
            adapter.replace(questionBean.getOptions());
        } else if (questionBean.getOption() != null) {
            adapter.replace(questionBean.getOption());
        }
        // For a single answer, the shared list is cleared and given the one parsed index, e.g. "3"
        // gives [3]. This changes the QuestionBean held in mlist, so other users of that list see
        // it.
        if (questionBean.getType().equals("1")) {
            if (questionBean.getChoiceAnswer().length() > 0) {
                questionBean.getList().clear();
                questionBean.getList().add(Integer.parseInt(questionBean.getChoiceAnswer()));
                adapter.setChoices(questionBean.getList());
            }
            // Runs even when the user did not answer, so the correct option is passed to the
            // adapter in every case.
            adapter.showRightChoice(questionBean.getAnswerString(), true);
        } else {
            // Every index from the comma-separated answer is parsed and added in its stored order,
            // so "0,2" gives [0, 2].
            if (questionBean.getChoiceAnswer().length() > 0) {
                String[] choiceArr = questionBean.getChoiceAnswer().split(",");
                questionBean.getList().clear();
                for (String choice : choiceArr) {
                    questionBean.getList().add(Integer.parseInt(choice));
                }
                adapter.setChoices(questionBean.getList());
            }
            adapter.showRightChoice(questionBean.getAnswerArray(), true);
        }
        recyclerView.setAdapter(adapter);
        ll_analysis = (LinearLayout) view.findViewById(R.id.ll_analysis);
        // The analysis block is made visible from the start, because this screen always shows the
        // answer analysis.
        ll_analysis.setVisibility(View.VISIBLE);
        right_answer = (TextView) view.findViewById(R.id.text_right_answer);
        your_answer = (TextView) view.findViewById(R.id.text_your_answer);
        text_choice = (TextView) view.findViewById(R.id.text_choice);
        answer_num = (TextView) view.findViewById(R.id.text_answer_num);
        accuracy_socre = (TextView) view.findViewById(R.id.text_accuracy_analysis);
        error_more = (TextView) view.findViewById(R.id.text_error_most);
        text_analysis = (TextView) view.findViewById(R.id.text_analysis);
        // Knowledge-point tags from setUpData are added to this layout one by one through addView.
        flowLayout = (FlowLayout) view.findViewById(R.id.flow_layout);
        linearLayout = (LinearLayout) view.findViewById(R.id.layout_classify);
        scrollView = (ScrollView) view.findViewById(R.id.scrollview);
        exam_name = (TextView) view.findViewById(R.id.text_exam_title);
        exam_description = (TextView) view.findViewById(R.id.text_exam_description);
        exam_classify_name = (TextView) view.findViewById(R.id.text_classify_name);
        exam_classify_description = (TextView) view.findViewById(R.id.text_classify_description);

    }
}
