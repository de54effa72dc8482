/*
 * Robolectric tests for the question bank: choosing a subject, the weekly dashboard, quick and
 * chapter practice, exams with saving and resuming, reports and their analysis, and collecting
 * questions. Data is seeded through AppApi with signed requests, where Util.getSignature is
 * computed over the same arguments and time as the call. The screens are then driven through taps
 * and pager moves. next and open poll the shadow activity because many taps start screens only
 * after async loads, and answer uses page and item to reach the choice list of the current
 * question. questionTab and openPaper log in only when no token is stored, so tests can share one
 * login.
 */
package com.telmelin.activity.question;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrorio.http.HttpUtils;
import com.calrorio.http.api.AppApi;
import com.calrorio.model.QuestionBean;
import com.calrorio.model.ResultBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;
import com.telmelin.AppTestBase;
import com.telmelin.R;
import com.telmelin.activity.HomeActivity;
import com.telmelin.fragment.question.bean.ExamClassifyBean;
import com.telmelin.fragment.question.bean.QuestionHome;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The question bank (issue 12): subject, dashboard, quick and chapter practice, exams, reports, analysis, collect. */
public class QuestionBankTest extends AppTestBase {

    private static Intent next(Activity a) throws Exception {
        // A one-element array lets the lambda keep the intent it polled. getNextStartedActivity
        // consumes it, so a second poll would miss it.
        final Intent[] out = new Intent[1];
        waitFor(() -> (out[0] = shadowOf(a).getNextStartedActivity()) != null);
        return out[0];
    }

    private static <T extends Activity> T open(Activity from, Class<T> cls) throws Exception {
        Intent i = next(from);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // The target is built from the same intent so it receives every extra the caller put in.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** The item view at pos of a laid-out RecyclerView. */
    private static View item(RecyclerView rv, int pos) throws Exception {
        // Measuring and layout run again on each poll because rows may arrive after an async load.
        // AT_MOST 4000 lets the list wrap its content, and the layout uses the measured height.
        waitFor(() -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 720, rv.getMeasuredHeight());
            return rv.findViewHolderForAdapterPosition(pos) != null;
        });
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static View find(View v, String text) {
        // Depth-first, it returns the first TextView whose text equals the given text exactly, or
        // null. clickDialog would then fail with a NullPointerException.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void clickDialog(String button) {
        Dialog d = ShadowDialog.getLatestDialog();
        find(d.getWindow().getDecorView(), button).performClick();
    }

    /** The view of the practice screen's current question page. */
    private static View page(PracticeActivity a) throws Exception {
        // instantiateItem returns the fragment the pager already holds for the current page. Its
        // view may not exist yet, hence the wait.
        Fragment f = (Fragment) a.pagerAdapter.instantiateItem(a.viewPager, a.viewPager.getCurrentItem());
        waitFor(() -> f.getView() != null);
        return f.getView();
    }

    /** Taps the options (0-based) on the current page; a multiple choice then taps 下一题. */
    private static void answer(PracticeActivity a, int... options) throws Exception {
        View page = page(a);
        for (int o : options) item(page.findViewById(R.id.recycle_choice), o).performClick();
        // One tap answers a single choice. In quickPracticeIsMarkedAndReported the chained
        // single-choice answers rely on the screen moving to the next question by itself, while a
        // multiple choice needs 下一题. Example: answer(a, 0, 1) taps options 0 and 1, then 下一题.
        if (options.length > 1) page.findViewById(R.id.text_next).performClick();
    }

    private static AppApi api() {
        return HttpUtils.getInstance().baseOnApi().createApi(AppApi.class);
    }

    private static String token() {
        return PreferenceHelper.getUserInfo().getToken();
    }

    private static void chooseSubject(String id) {
        // The signature covers the token, the subject id, the empty third argument and the time.
        api().setSubJect(token(), id, "", Util.getTime(), Util.getSignature(token(), id, "", Util.getTime())).toBlocking().first();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Commits answers as a practice screen does (type 1–5); returns the record's eurId. */
    private static String commit(String objectId, String doData, String type) {
        // One time value t fills both time arguments and goes into the signature, so that all
        // three agree.
        String t = Util.getTime();
        return api().commitAnswer(objectId, doData, t, "30", type, token(), t,
                Util.getSignature(objectId, doData, t, "30", type, token(), t)).toBlocking().first().getData().getEurId();
    }

    private static QuestionHome home() {
        return api().getQuestionHome(token(), Util.getTime(), Util.getSignature(token(), Util.getTime())).toBlocking().first().getData();
    }

    @Test
    public void choosingASubjectReloadsTheQuestionTab() throws Exception {
        login("13800000001", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb_question).performClick();
        ClassifyActivity classify = open(home, ClassifyActivity.class);
        RecyclerView children = classify.findViewById(R.id.recycle_child);
        item(children, 1).performClick();
        waitFor(classify::isFinishing);
        // The choice reaches the backend as subject "12", the second item of the list.
        assertEquals("12", home().getChoiceSubjectId());
        TextView title = home.findViewById(R.id.title_right);
        waitFor(() -> title.getText().toString().startsWith("教育知识与能"));
    }

    @Test
    public void aSubjectPickedForAResultGoesBackToTheCaller() throws Exception {
        login("13800000001", "123456");
        // opened as actionStartForResult opens it: no "from"
        ClassifyActivity classify = Robolectric.buildActivity(ClassifyActivity.class).setup().get();
        item(classify.findViewById(R.id.recycle_child), 1).performClick();
        assertTrue(classify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(classify).getResultCode());
        assertEquals("12", shadowOf(classify).getResultIntent().getStringExtra("id"));
    }

    /** 题库 → 章节练习, with its two chapters in. */
    private static ChapterListActivity chapterList() throws Exception {
        // Subject "21" has two chapters, and questionTab logs in first if needed.
        HomeActivity home = questionTab("21");
        home.findViewById(R.id.rl_chapter_exercise).performClick();
        ChapterListActivity chapters = open(home, ChapterListActivity.class);
        ExpandableListView list = chapters.findViewById(R.id.expand_listview);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        return chapters;
    }

    /** Opens the 题库 tab of a user whose subject is already chosen. */
    private static HomeActivity questionTab(String subject) throws Exception {
        if (token().isEmpty()) login("13800000001", "123456");
        chooseSubject(subject);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb_question).performClick();
        TextView title = home.findViewById(R.id.title_right);
        // The title fills in once the subject name has loaded.
        waitFor(() -> title.getText().length() > 0);
        return home;
    }

    @Test
    public void quickPracticeIsMarkedAndReported() throws Exception {
        HomeActivity home = questionTab("21");
        home.findViewById(R.id.rl_fast_exercise).performClick();
        DoExerciseActivity practice = open(home, DoExerciseActivity.class);
        // Subject 21's quick practice serves four questions, eq 32 to eq 35.
        waitFor(() -> practice.mlist.size() == 4);
        answer(practice, 2);        // eq 32: right
        answer(practice, 0, 1);     // eq 33: wrong (0,1,2,3)
        answer(practice, 1);        // eq 34: right
        answer(practice, 0);        // eq 35: wrong, the card opens
        assertTrue(practice.popCardWindow.isShowing());
        practice.text_commit.performClick();
        clickDialog("确认交卷");
        ReportActivity report = open(practice, ReportActivity.class);
        TextView right = report.header.findViewById(R.id.text_right_num);
        // Two of the four are right. The header fills in asynchronously, hence the wait before
        // reading the done count.
        waitFor(() -> right.getText().toString().equals("2"));
        assertEquals("4/4", ((TextView) report.header.findViewById(R.id.text_done_num)).getText().toString());
        View row = item(report.findViewById(R.id.xrecyclerview), 2);
        assertEquals("记忆", ((TextView) row.findViewById(R.id.text_knowledge)).getText().toString());
        assertEquals("50%", ((TextView) row.findViewById(R.id.text_accuracy)).getText().toString());
        report.header.findViewById(R.id.text_done_more).performClick();
        open(report, DoExerciseActivity.class);
        // All four answers count toward this week's total on the backend.
        assertEquals("4", home().getWeekDoneQuestNum());
    }

    @Test
    public void dashboardCountsThisWeeksAnswers() throws Exception {
        login("13800000001", "123456");
        chooseSubject("21");
        // Three of these four answers are right.
        commit("", "{\"32\":\"2\",\"33\":\"0\",\"34\":\"1\",\"35\":\"2\"}", "1");
        HomeActivity home = questionTab("21");
        waitFor(() -> text(home, R.id.text_this_week).equals("4"));
        assertEquals("3", text(home, R.id.text_right_week));
        // The weekly accuracy is 3/4 = 75.
        assertEquals("75", text(home, R.id.text_accuracy_week));
        assertEquals("1", home().getMasterKnowlNum());
    }

    @Test
    public void chapterPracticeIsReportedAndCountsChange() throws Exception {
        ChapterListActivity chapters = chapterList();
        ExpandableListView list = chapters.findViewById(R.id.expand_listview);
        View group = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        // The group's progress reads done out of total: none of the chapter's two questions has
        // been done yet.
        assertEquals("0/2道", text(group, R.id.text_progress));
        group.findViewById(R.id.rl_view_group).performClick();
        // Tapping the group opens a popup window, and its practice entry starts the chapter
        // practice.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_style_practice).performClick();
        ChapterPracticeActivity practice = open(chapters, ChapterPracticeActivity.class);
        waitFor(() -> practice.mlist.size() == 2);
        // A wrong answer in chapter practice shows the right answer and stays on the page, so the
        // next line moves the pager itself.
        answer(practice, 0);        // eq 32: wrong, the right answer shows at once
        assertEquals(" C", text(page(practice), R.id.text_right_answer));
        practice.viewPager.setCurrentItem(1);
        answer(practice, 0, 1, 2, 3);   // eq 33: right
        practice.findViewById(R.id.title_img_card).performClick();
        practice.text_commit.performClick();
        clickDialog("确认交卷");
        ReportActivity report = open(practice, ReportActivity.class);
        waitFor(() -> text(report.header, R.id.text_right_num).equals("1"));
        // The chapter list refreshes after the report, and both questions now count as done.
        waitFor(() -> text(list.getExpandableListAdapter().getGroupView(0, false, null, list), R.id.text_progress).equals("2/2道"));
    }

    @Test
    public void aFilterLeftByClosingThePopupIsNotKept() throws Exception {
        ChapterListActivity chapters = chapterList();
        ExpandableListView list = chapters.findViewById(R.id.expand_listview);
        View group = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        group.findViewById(R.id.rl_view_group).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // rb_error selects the errors-only filter. Dismissing the popup without starting anything
        // must drop that choice.
        pop.getContentView().findViewById(R.id.rb_error).performClick();
        pop.dismiss();   // a tap outside it, or back
        group.findViewById(R.id.rl_view_group).performClick();
        pop.getContentView().findViewById(R.id.ll_style_practice).performClick();
        // The reopened popup starts practice with the default "unfinished" type, not the
        // errors-only filter.
        assertEquals("unfinished", next(chapters).getStringExtra("type"));
    }

    @Test
    public void examIsSavedResumedAndScored() throws Exception {
        HomeActivity home = questionTab("21");
        home.findViewById(R.id.rl_test_real).performClick();
        RealTestActivity papers = open(home, RealTestActivity.class);
        RecyclerView list = papers.findViewById(R.id.xrecyclerview);
        item(list, 0).performClick();
        ExamActivity exam = open(papers, ExamActivity.class);
        // Page 0 is the part's intro. Question pages start at 1.
        exam.viewPager.setCurrentItem(1);   // past the part's intro page
        answer(exam, 2);   // eq 32: right
        answer(exam, 1);   // eq 34: right
        // On a device the shown window lets the clock tick; Robolectric keeps windows app-invisible
        ReflectionHelpers.callInstanceMethod(exam.findViewById(R.id.title_time), "onWindowVisibilityChanged",
                ReflectionHelpers.ClassParameter.from(int.class, View.VISIBLE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertEquals("01:05", text(exam, R.id.title_time));
        exam.onBackPressed();
        clickDialog("确认返回");
        waitFor(exam::isFinishing);
        // Leaving through 确认返回 saves the paper: the list shows it in progress, with two of its
        // four questions done (50%).
        waitFor(() -> text(item(list, 0), R.id.text_state).equals("进行中"));
        assertEquals("已完成50%", text(item(list, 0), R.id.text_has_done));
        item(list, 0).performClick();
        ExamActivity resumed = open(papers, ExamActivity.class);
        // The saved page 3 is restored, so the exam resumes on eq 35. The clock also resumes from
        // the saved 01:05.
        assertEquals(3, resumed.viewPager.getCurrentItem());
        assertEquals("01:05", text(resumed, R.id.title_time));
        answer(resumed, 2);   // eq 35: right
        // Page 5 holds eq 33, because page 4 is the intro of the second part.
        resumed.viewPager.setCurrentItem(5);
        answer(resumed, 0, 1, 2, 3);   // eq 33: right, the card opens
        resumed.text_commit.performClick();
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "全部做完，是否确认交卷？") != null);
        clickDialog("确认交卷");
        ReportActivity report = open(resumed, ReportActivity.class);
        waitFor(() -> text(report.header, R.id.text_accuracy_report).equals("100%"));
        // With all four right, the accuracy is 100% and this user ranks first.
        assertEquals("1", text(report.header, R.id.text_ranking));
    }

    /** The exam screen of paper 4 as the paper list opens it, with the given status (1: resumed) and saved page. */
    private static ExamActivity openPaper(int status, String index) {
        if (token().isEmpty()) login("13800000001", "123456");
        chooseSubject("21");
        String t = Util.getTime();
        // Paper 4 is fetched as the list would pass it. Its private index field is then
        // overwritten by reflection with the saved page to resume on.
        ExamClassifyBean paper = api().getTestPractice("4", token(), t, Util.getSignature("4", token(), t)).toBlocking().first().getData();
        ReflectionHelpers.setField(paper, "index", index);
        Bundle b = new Bundle();
        b.putSerializable("list", paper);
        b.putInt("status", status);
        b.putString("type", PracticeActivity.PRACTICE_EXAM_REAL);
        return Robolectric.buildActivity(ExamActivity.class, new Intent().putExtras(b)).setup().get();
    }

    @Test
    public void aPaperWithoutASavedPageOpensAtItsIntro() throws Exception {
        // An empty saved index opens the paper at its intro page, where the collect icon is
        // hidden.
        ExamActivity exam = openPaper(0, "");
        assertEquals(0, exam.viewPager.getCurrentItem());
        assertEquals(View.GONE, exam.findViewById(R.id.title_img_collect).getVisibility());
    }

    @Test
    public void aPaperResumedOnACollectedQuestionShowsItCollected() throws Exception {
        login("13800000001", "123456");
        String t = Util.getTime();
        api().collectQuestion("question", "32", token(), t, Util.getSignature("question", "32", token(), t)).toBlocking().first();
        // Index "1" resumes on eq 32. That question was collected just before, so the icon must
        // start out selected.
        ExamActivity exam = openPaper(1, "1");   // eq 32
        assertTrue(exam.findViewById(R.id.title_img_collect).isSelected());
    }

    @Test
    public void theExamCardNamesItsParts() throws Exception {
        ExamActivity exam = openPaper(0, "0");
        // Row 1 of the answer card is the second part's title.
        assertEquals("二、多项选择题", text(exam.listView.getAdapter().getView(1, null, exam.listView), R.id.text_title));
    }

    @Test
    public void aPageBuiltAgainKeepsOneSelection() throws Exception {
        ExamActivity exam = openPaper(0, "0");
        exam.viewPager.setCurrentItem(1);
        answer(exam, 2);   // eq 32
        // Moving four pages away lets the pager release page 1's fragment. Going back rebuilds it
        // from mlist.
        exam.viewPager.setCurrentItem(5);   // page 1 is let go
        exam.viewPager.setCurrentItem(1);
        page(exam);
        // After the rebuild, eq 32 still holds exactly the one option chosen earlier, not a
        // repeated entry.
        assertEquals(Collections.singletonList(2), exam.mlist.get(1).getList());
    }

    @Test
    public void aRecycledFirstPaperRowShowsItsStatus() throws Exception {
        // Subject "1" has a paper list where the second row hides its status block and the first
        // row shows it.
        HomeActivity home = questionTab("1");
        home.findViewById(R.id.rl_test).performClick();
        RecyclerView list = open(home, RealTestActivity.class).findViewById(R.id.xrecyclerview);
        RecyclerView.ViewHolder second = list.getChildViewHolder(item(list, 1));
        assertEquals(View.GONE, second.itemView.findViewById(R.id.ll_state).getVisibility());
        // Binding row 0 into the holder of row 1 imitates recycling while scrolling. The status
        // block must turn visible again.
        list.getAdapter().bindViewHolder(second, 0);   // as scrolling back up reuses it for the first paper
        assertEquals(View.VISIBLE, second.itemView.findViewById(R.id.ll_state).getVisibility());
    }

    @Test
    public void reportsOpenTheirAnalysis() throws Exception {
        login("13800000001", "123456");
        chooseSubject("21");
        Bundle b = new Bundle();
        b.putString("from", DoExerciseActivity.TAG);
        b.putString("type", "1");
        // The quick practice has eq 32 right and eq 33 wrong, so the error analysis opens on eq 33
        // alone.
        b.putString("eurId", commit("", "{\"32\":\"2\",\"33\":\"0\"}", "1"));
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
                new Intent().putExtras(b)).setup().get();
        waitFor(() -> text(report.header, R.id.text_right_num).equals("1"));
        report.header.findViewById(R.id.text_error_analysis).performClick();
        AnalysisActivity analysis = open(report, AnalysisActivity.class);
        waitFor(() -> analysis.mlist.size() == 1);
        View page = page(analysis);
        // eq 33 wants all four options, while the answer given was A.
        assertEquals(" A B C D ", text(page, R.id.text_right_answer));
        assertEquals(" A ", text(page, R.id.text_your_answer));

        // The same bundle is reused: from, type and eurId are overwritten for an exam report of
        // paper 4.
        b.putString("from", ExamActivity.TAG);
        b.putString("type", "5");
        b.putString("eurId", commit("4", "{\"32\":\"2\",\"34\":\"0\"}", "5"));
        ReportActivity examReport = Robolectric.buildActivity(ReportActivity.class,
                new Intent().putExtras(b)).setup().get();
        // One right answer out of the paper's four questions gives 25%. The unanswered ones count
        // as not right.
        waitFor(() -> text(examReport.header, R.id.text_accuracy_report).equals("25%"));
        examReport.header.findViewById(R.id.text_all_analysis).performClick();
        ExamAnlysisActivity examAnalysis = open(examReport, ExamAnlysisActivity.class);
        waitFor(() -> examAnalysis.mlist.size() == 4);
        // Page 1 of the full analysis is eq 34, which was answered A where B is right.
        Fragment f = (Fragment) examAnalysis.pagerAdapter.instantiateItem(examAnalysis.viewPager, 1);
        waitFor(() -> f.getView() != null);
        assertEquals(" A", text(f.getView(), R.id.text_your_answer));
        assertEquals(" B", text(f.getView(), R.id.text_right_answer));
    }

    @Test
    public void examAnalysisCancelsTheCollectOfItsFirstQuestion() throws Exception {
        login("13800000001", "123456");
        chooseSubject("21");
        String t = Util.getTime();
        api().collectQuestion("question", "32", token(), t, Util.getSignature("question", "32", token(), t)).toBlocking().first();
        Bundle b = new Bundle();
        b.putString("type", PracticeActivity.PRACTICE_EXAM_REAL);
        b.putString("analysis_type", "all");
        // The exam record answers only eq 32. The analysis still lists all four questions of paper
        // 4.
        b.putString("eurId", commit("4", "{\"32\":\"2\"}", "5"));
        ExamAnlysisActivity analysis = Robolectric.buildActivity(ExamAnlysisActivity.class, new Intent().putExtras(b)).setup().get();
        waitFor(() -> analysis.mlist.size() == 4);
        View collect = analysis.findViewById(R.id.title_img_collect);
        // eq 32 was collected beforehand, so the icon starts selected, and tapping it cancels the
        // collection.
        assertTrue(collect.isSelected());
        collect.performClick();
        waitFor(() -> analysis.getString(R.string.collect_cancel).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void collectingAQuestionListsItInMyCollection() throws Exception {
        login("13800000001", "123456");
        chooseSubject("21");
        DoExerciseActivity practice = Robolectric.buildActivity(DoExerciseActivity.class).setup().get();
        waitFor(() -> practice.mlist.size() == 4);
        View collect = practice.findViewById(R.id.title_img_collect);
        collect.performClick();
        // The collect call is async, so the test waits until the icon turns selected.
        waitFor(collect::isSelected);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        String t = Util.getTime();
        // Page 1 of the user's collected questions, 10 per page, starts with eq 32.
        ResultBean<QuestionBean> mine = api().getCollectList(token(), "1", "10", t, Util.getSignature(token(), "1", "10", t))
                .toBlocking().first().getData();
        assertEquals("32", mine.getList().get(0).getEqId());
        collect.performClick();
        waitFor(() -> !collect.isSelected());
    }

    @Test
    public void blankAnswersStayUnmarked() throws Exception {
        login("13800000001", "123456");
        chooseSubject("21");
        DoExerciseActivity practice = Robolectric.buildActivity(DoExerciseActivity.class).setup().get();
        waitFor(() -> practice.mlist.size() == 4);
        answer(practice, 2);
        practice.onBackPressed();
        // 继续做题 closes the back dialog and keeps the practice screen open.
        clickDialog("继续做题");
        assertTrue(!practice.isFinishing());
        practice.findViewById(R.id.title_img_card).performClick();
        practice.text_commit.performClick();
        // Three of the four questions are blank, and the commit dialog counts them.
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "你还有3道题未作答，是否确认交卷？") != null);
        clickDialog("确认交卷");
        ReportActivity report = open(practice, ReportActivity.class);
        waitFor(() -> text(report.header, R.id.text_done_num).equals("1/4"));
        // Only the one answered question counts toward this week's total, and the blank ones are
        // left unmarked.
        assertEquals("1", home().getWeekDoneQuestNum());
    }

    @Test
    public void emptyChoicesAreRefused() throws Exception {
        ChapterListActivity chapters = chapterList();
        ExpandableListView list = chapters.findViewById(R.id.expand_listview);
        list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.rl_view_group).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The errors-only filter on a chapter with no errors refuses the test style: it shows a
        // toast and starts nothing.
        pop.findViewById(R.id.rb_error).performClick();
        pop.findViewById(R.id.ll_style_test).performClick();
        assertEquals("暂无试题", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(chapters).getNextStartedActivity());

        Bundle b = new Bundle();
        b.putString("from", DoExerciseActivity.TAG);
        b.putString("type", "1");
        // A quick practice with every answer right leaves the error analysis with nothing to show.
        b.putString("eurId", commit("", "{\"32\":\"2\"}", "1"));
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, new Intent().putExtras(b)).setup().get();
        waitFor(() -> text(report.header, R.id.text_right_num).equals("1"));
        report.header.findViewById(R.id.text_error_analysis).performClick();
        assertEquals("恭喜你本次答题全部正确，无错题哦！", ShadowToast.getTextOfLatestToast());
        // The report only toasts and starts no analysis screen.
        assertEquals(null, shadowOf(report).getNextStartedActivity());
    }
}
