/*
 * Carries one question as loaded from the server, together with answering state such as the pager
 * position, the chosen answer and the answer status. Most string fields start as empty strings and
 * several ints start at -1 or 0, so a fresh bean reads as unset rather than null. The lists
 * options, option, knowledge and answerArray start null. Every field has a plain getter and
 * setter, and listAdd is the only method that does more than a single assignment.
 */
package com.calrorio.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionBean implements Serializable {
    /**
     * Initialised to an empty string like most string fields here, so a fresh bean returns ""
     * rather than null; setEqId(null) still stores null.
     */
    private String eqId = "";
    private String question = "";
    private String type = "";
    /**
     * Has no default list, so getOptions returns null until setOptions runs; it is separate from
     * option below, and each has its own accessors.
     */
    private List<String> options;//题的所有选项  a,b,c,d
    /**
     * Held apart from options; setting one never touches the other.
     */
    private List<String> option;//nest 错题

    //题目的主题干
    private String mainQuestion = "";
    private String typeName = "";
    //是否收藏  1==已收藏  0==未收藏
    private int isCollect = -1;

    //题的序号
    private String seq = "";
    /**
     * Kept as text rather than a number, so any sum over questions must parse it; the empty
     * default makes Integer.parseInt throw NumberFormatException.
     */
    private String score = "";
    //题的数量
    private String countQuestionNum = "";

    //共用 试卷和答题模块中
    //试卷标题
    //题名，题类型
    private String title = "";
    //常见问题，试卷具体描述
    private String description = "";

    /**
     * The underscored names carry into the accessors getClassify_description and getClassify_name,
     * so renaming a field means renaming its methods too.
     */
    private String classify_description="";
    private String classify_name="";

    //题类型 0题干 1单选 2多选  3判断  4简答
    private int donType = 0;
    //答题状态{  0正常答题，1：答对，2：答错，3：未答,4：不确定}
    private String answerStatus;

    /**
     * Starts as an empty ArrayList so listAdd works on a fresh bean; setList replaces it with the
     * caller's list, and after setList(null) listAdd throws NullPointerException.
     */
    private List<Integer> list = new ArrayList<>();
    //代表当前viewpager的page位置
    private int position = -1;
    //答题模块中禁止viewpager和圆点滑动
    private boolean isNext;
    /**
     * Defaults to false like isNext, so a fresh bean reports neither flag as set.
     */
    private boolean recycle_isClickable;

    //答题模块中选中的选项
    private String choiceAnswer = "";
    //题目正确答案
    private String analysis = "";
    /**
     * Names the KnowledgeBean from com.telmelin.fragment.question.bean in full, because an
     * unqualified KnowledgeBean here resolves to this package's own class of that name.
     */
    private List<com.telmelin.fragment.question.bean.KnowledgeBean> knowledge;
    //答题率
    private String answerNum = "";
    //正确率
    private String rightNum = "";
    //最容易错的选项
    private String maxErrorOption = "";
    /**
     * An int starting at -1, so a fresh bean can be told apart from one whose precision was set to
     * 0; ReportBean keeps its own precision as a float.
     */
    private int precision = -1;
    private String answerString = "";
    //答案列表
    private List<String> answerArray;

    /**
     * Prints every field in declaration order; answerStatus has no default, so a fresh bean shows
     * answerStatus='null'.
     */
    @Override
    public String toString() {
        return "QuestionBean{" +
                "eqId='" + eqId + '\'' +
                ", question='" + question + '\'' +
                ", type='" + type + '\'' +
                ", options=" + options +
                ", option=" + option +
                ", mainQuestion='" + mainQuestion + '\'' +
                ", typeName='" + typeName + '\'' +
                ", isCollect=" + isCollect +
                ", seq='" + seq + '\'' +
                ", score='" + score + '\'' +
                ", countQuestionNum='" + countQuestionNum + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", classify_description='" + classify_description + '\'' +
                ", classify_name='" + classify_name + '\'' +
                ", donType=" + donType +
                ", answerStatus='" + answerStatus + '\'' +
                ", list=" + list +
                ", position=" + position +
                ", isNext=" + isNext +
                ", recycle_isClickable=" + recycle_isClickable +
                ", choiceAnswer='" + choiceAnswer + '\'' +
                ", analysis='" + analysis + '\'' +
                ", knowledge=" + knowledge +
                ", answerNum='" + answerNum + '\'' +
                ", rightNum='" + rightNum + '\'' +
                ", maxErrorOption='" + maxErrorOption + '\'' +
                ", precision=" + precision +
                ", answerString='" + answerString + '\'' +
                ", answerArray=" + answerArray +
                '}';
    }

    public String getAnswerStatus() {
        return answerStatus;
    }

    /**
     * Accepts any string; no check here keeps it to the status codes listed on the field.
     */
    public void setAnswerStatus(String answerStatus) {
        this.answerStatus = answerStatus;
    }

    public void setChoiceAnswer(String choiceAnswer) {
        this.choiceAnswer = choiceAnswer;
    }

    public String getChoiceAnswer() {
        return choiceAnswer;
    }

    public String getSeq() {
        return seq;
    }

    public String getScore() {
        return score;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setRecycle_isClickable(boolean recycle_isClickable) {
        this.recycle_isClickable = recycle_isClickable;
    }

    public boolean isRecycle_isClickable() {
        return recycle_isClickable;
    }

    public void setCountQuestionNum(String countQuestionNum) {
        this.countQuestionNum = countQuestionNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCountQuestionNum() {
        return countQuestionNum;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public void setKnowledge(List<com.telmelin.fragment.question.bean.KnowledgeBean> knowledge) {
        this.knowledge = knowledge;
    }

    public void setAnswerNum(String answerNum) {
        this.answerNum = answerNum;
    }

    public void setRightNum(String rightNum) {
        this.rightNum = rightNum;
    }

    public void setMaxErrorOption(String maxErrorOption) {
        this.maxErrorOption = maxErrorOption;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public void setAnswerString(String answerString) {
        this.answerString = answerString;
    }

    public void setAnswerArray(List<String> answerArray) {
        this.answerArray = answerArray;
    }

    public String getAnalysis() {
        return analysis;
    }

    public List<com.telmelin.fragment.question.bean.KnowledgeBean> getKnowledge() {
        return knowledge;
    }

    public String getAnswerNum() {
        return answerNum;
    }

    public String getRightNum() {
        return rightNum;
    }

    public String getMaxErrorOption() {
        return maxErrorOption;
    }

    public int getPrecision() {
        return precision;
    }

    public String getAnswerString() {
        return answerString;
    }

    public List<String> getAnswerArray() {
        return answerArray;
    }

    /**
     * The boolean property is named next, following the setNext and isNext accessor pair.
     */
    public void setNext(boolean next) {
        isNext = next;
    }

    public boolean isNext() {
        return isNext;
    }

    /**
     * Any int is stored; the default -1 differs from both 0 and 1, so an untouched bean matches
     * neither state.
     */
    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Stores the reference itself, so later listAdd calls also change the caller's list.
     */
    public void setList(List<Integer> list) {
        this.list = list;
    }

    /**
     * Appends through autoboxing with no duplicate check, so adding 2 twice leaves [2, 2].
     */
    public void listAdd(int value) {
        this.list.add(value);
    }

    public List<Integer> getList() {
        return list;
    }

    /**
     * Starts at -1, which no page index uses, so a fresh bean reads as not yet placed.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Defaults to 0; setDonType stores any int, including values outside the codes listed on the
     * field.
     */
    public void setDonType(int donType) {
        this.donType = donType;
    }

    public int getDonType() {
        return donType;
    }

    public void setEqId(String eqId) {
        this.eqId = eqId;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMainQuestion(String mainQuestion) {
        this.mainQuestion = mainQuestion;
    }

    public String getEqId() {
        return eqId;
    }

    public String getQuestion() {
        return question;
    }

    public String getType() {
        return type;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public List<String> getOptions() {
        return options;
    }

    public String getMainQuestion() {
        return mainQuestion;
    }

    public void setOption(List<String> option) {
        this.option = option;
    }

    public List<String> getOption() {
        return option;
    }

    public void setClassify_description(String classify_description) {
        this.classify_description = classify_description;
    }

    public String getClassify_description() {
        return classify_description;
    }

    public void setClassify_name(String classify_name) {
        this.classify_name = classify_name;
    }

    public String getClassify_name() {
        return classify_name;
    }
}
