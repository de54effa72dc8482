/*
 * Robolectric tests drive the 我的 tab and the screens it opens: the error book, collections, Q&A,
 * notes and comments. They run against the stub backend and seed data by calling AppApi directly
 * as the logged-in user before a screen starts. Helpers work in a chain: mineTab starts
 * HomeActivity and waits for the user's figures, next builds whatever activity the last tap
 * started, item lays out a RecyclerView so its rows have view holders, and rows and noMore read
 * XRecyclerView state. Every api call reads the token stored by login from AppTestBase, so a login
 * always comes first. Some checks read server().store() directly to see what the backend kept.
 */
package com.telmelin.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calrorio.http.HttpUtils;
import com.calrorio.http.api.AppApi;
import com.calrorio.model.CoursePublicBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telmelin.AppTestBase;
import com.telmelin.R;
import com.telmelin.activity.course.CourseTest;
import com.telmelin.activity.DiscussActivity;
import com.telmelin.activity.HomeActivity;
import com.telmelin.activity.WebViewActivity;
import com.telmelin.activity.course.AnswerDetailActivity;
import com.telmelin.activity.course.UnLearnCourseActivity;
import com.telmelin.activity.home.InforDetailActivity;
import com.telmelin.activity.question.AnalysisActivity;
import com.telmelin.activity.question.ClassifyActivity;
import com.telmelin.fragment.mine.ClassifyErrorFragment;
import com.telmelin.fragment.mine.CollectFragment;
import com.telmelin.fragment.mine.CourseCollectFragment;
import com.telmelin.fragment.mine.NewestErrorFragment;
import com.telmelin.fragment.mine.NewsCollectFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import stubserver.J;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 13, 我的: the account overview (J52), error book (J46, J47), collections (J48), Q&A (J49), notes (J50), comments (J51). */
public class MineTest extends AppTestBase {

    /**
     * Builds a new AppApi proxy from the HttpUtils singleton on each call. The seeding helpers
     * below block on toBlocking().first(), so the backend holds the data before any screen asks
     * for it.
     */
    private static AppApi api() {
        return HttpUtils.getInstance().baseOnApi().createApi(AppApi.class);
    }

    /**
     * Token of the user saved by the most recent login. Each api call in this class passes it, so
     * these calls are only valid after login.
     */
    private static String token() {
        return PreferenceHelper.getUserInfo().getToken();
    }

    /** A quick practice handed in as the practice screen does: doData maps question ids to option indexes. */
    private static void practise(String doData) {
        // Sends an empty object id, type "1", duration "60" and an empty signature, and blocks
        // until the reply comes back. For example, {"1":"0","2":"1","4":"0"} answers question 1
        // with option 0, question 2 with option 1 and question 4 with option 0.
        api().commitAnswer("", doData, Util.getTime(), "60", "1", token(), Util.getTime(), "").toBlocking().first();
    }

    /**
     * type is the collection kind used in these tests ("question", "article" or "course") and id
     * is that object's id. The call blocks until the backend answers.
     */
    private static void collect(String type, String id) {
        api().collectQuestion(type, id, token(), Util.getTime(), "").toBlocking().first();
    }

    /** The 我的 tab of a started HomeActivity, once the backend's figures are in. */
    private static HomeActivity mineTab() throws Exception {
        // setup() takes the activity through create, start and resume. Only then does the tap on
        // rb_mine switch to the tab.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb_mine).performClick();
        // The figures arrive asynchronously. The view can also be absent until the tab's content
        // exists, hence the null check before reading its text.
        waitFor(() -> home.findViewById(R.id.text_user_name) != null && text(home, R.id.text_user_name).length() > 0);
        return home;
    }

    private static View item(RecyclerView rv, int pos) {
        // Measures and lays out the list at a fixed 1080 by 30000 so that rows up to the adapter's
        // count get bound. Without a layout pass, findViewHolderForAdapterPosition finds no holder
        // and the assertion below fails with the position in its message.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 30000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        assertNotNull("no item " + pos, h);
        return h.itemView;
    }

    /** 重新练习 on the screen, and the one question there (answer A) answered right. */
    private static void redoTheOnlyErrorRight(Activity screen) throws Exception {
        // The AnalysisActivity it opens must hold exactly one question. Option 0 of that
        // question's choice list is answer A, and tapping it answers right.
        screen.findViewById(R.id.text_exercise_again).performClick();
        AnalysisActivity a = next(screen, AnalysisActivity.class);
        waitFor(() -> a.mlist.size() == 1);
        // instantiateItem returns the fragment the pager already holds for page 0, which makes its
        // view reachable without swiping.
        View page = ((Fragment) a.pagerAdapter.instantiateItem(a.viewPager, 0)).getView();
        item(page.findViewById(R.id.recycle_choice), 0).performClick();
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity hands out the intent only once, so a second call for the same tap
        // sees null.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // Robolectric does not start the target itself. The activity is built from the same intent
        // so that its extras reach it.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static <T extends View> T inFragment(FragmentActivity a, Class<? extends Fragment> cls, int id) {
        // Takes the first attached fragment that is an instance of cls and looks up id in its
        // view. If no such fragment is attached yet, it throws AssertionError. This is why the
        // tests wait before looking into pager tabs that are created later.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView().findViewById(id);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Rows of a loaded list, without the XRecyclerView's refresh header and load-more footer. */
    private static int rows(RecyclerView rv) {
        // Example: an adapter count of 12 means 10 rows. In ErrorClassifyActivity the extra
        // head_top header is counted as a row, so its figures are one higher than its number of
        // errors.
        return rv.getAdapter().getItemCount() - 2;
    }

    private static boolean noMore(RecyclerView rv) {
        ArrayList<View> found = new ArrayList<>();
        // The last adapter position is the load-more footer. item() lays it out first so its text
        // can be searched.
        item(rv, rv.getAdapter().getItemCount() - 1).findViewsWithText(found, "没有更多了", View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // With the "\\A" delimiter, Scanner returns the whole stream as one token, which is
            // the page the WebView would show. An empty body makes next() throw
            // NoSuchElementException.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    @Test
    public void mineTabShowsTheAccountComputedByTheBackend() throws Exception {
        // User 13800000003 follows user 1 (小明). The rest of the test is run as 小明, who then
        // answers three questions.
        login("13800000003", "123456");
        api().addFollow("1", token(), Util.getTime(), "").toBlocking().first();
        login("13800000001", "123456");
        practise("{\"1\":\"0\",\"2\":\"1\",\"4\":\"0\"}");
        HomeActivity home = mineTab();
        // text_read_email turns visible only once the figures are in, so the assertions below read
        // loaded values.
        waitFor(() -> home.findViewById(R.id.text_read_email).getVisibility() == View.VISIBLE);
        assertEquals("小明", text(home, R.id.text_user_name));
        assertEquals("LV3", text(home, R.id.text_user_level));
        assertEquals("学有所成", text(home, R.id.text_level_name));
        assertEquals("1", text(home, R.id.text_my_follow));
        assertEquals("2", text(home, R.id.text_fans_num));
        assertEquals("3", text(home, R.id.text_num_answer));
        // Two of the three answers were right: 2/3 = 66.6…, and it is shown with the fraction
        // dropped.
        assertEquals("66", text(home, R.id.text_accuracy));
        // 素质教育的内涵 answered right twice; 素质教育的实施 wrong once
        assertEquals("1", text(home, R.id.text_num_knowledge_point));
        assertEquals(View.VISIBLE, home.findViewById(R.id.text_read_fans).getVisibility());
    }

    @Test
    public void errorBookListsNewestErrorsAndErrorsByKnowledgePoint() throws Exception {
        login("13800000001", "123456");
        // Questions 1 and 2 come out wrong, so the newest-errors list gets two rows.
        practise("{\"1\":\"1\",\"2\":\"1\",\"4\":\"0\"}");
        HomeActivity home = mineTab();
        home.findViewById(R.id.rl_error_exercise).performClick();
        ErrorExerciseActivity book = next(home, ErrorExerciseActivity.class);
        RecyclerView newest = inFragment(book, NewestErrorFragment.class, R.id.xrecyclerview);
        waitFor(() -> rows(newest) == 2);
        // Adapter position 2 is the second row, because position 0 is the refresh header. The
        // analysis opens on it, which is question 1, with both errors in its pager.
        item(newest, 2).performClick();
        AnalysisActivity a = next(book, AnalysisActivity.class);
        waitFor(() -> a.mlist.size() == 2);
        assertEquals("1", a.mlist.get(a.viewPager.getCurrentItem()).getEqId());

        // 错题分类: pick 综合素质（中学） through the icon, then the knowledge point 职业理念
        book.findViewById(R.id.title_img_right).performClick();
        ClassifyActivity pick = next(book, ClassifyActivity.class);
        RecyclerView subjects = pick.findViewById(R.id.recycle_child);
        // The subject list holds two subjects. Item 0 is the one the assertion below shows in the
        // title, cut short with "...".
        waitFor(() -> subjects.getAdapter().getItemCount() == 2);
        item(subjects, 0).performClick();
        assertEquals("综合素质（中...", text(book, R.id.title_right));
        assertEquals(View.VISIBLE, book.findViewById(R.id.title_right).getVisibility());
        ExpandableListView tree = inFragment(book, ClassifyErrorFragment.class, R.id.expand_listview_error);
        waitFor(() -> tree.getExpandableListAdapter().getGroupCount() == 1);
        // getGroupView builds the chapter row directly, so it can be read and clicked without a
        // layout pass.
        View group = tree.getExpandableListAdapter().getGroupView(0, false, null, tree);
        assertEquals("职业理念", ((TextView) group.findViewById(R.id.text_chapter_error)).getText().toString());
        group.findViewById(R.id.rl_error_chapter).performClick();
        ErrorClassifyActivity point = next(book, ErrorClassifyActivity.class);
        RecyclerView rv = point.findViewById(R.id.xrecyclerview);
        // this list has a second header (head_top)
        waitFor(() -> rows(rv) == 3);
        // Position 0 is the refresh header and position 1 is head_top, so position 2 is the first
        // error of this knowledge point, question 4.
        item(rv, 2).performClick();
        AnalysisActivity b = next(point, AnalysisActivity.class);
        waitFor(() -> b.mlist.size() == 2);
        assertEquals("4", b.mlist.get(b.viewPager.getCurrentItem()).getEqId());

        // the name stands in for the icon: tapping it picks another subject
        book.findViewById(R.id.title_right).performClick();
        // Tapping the subject name opens the same ClassifyActivity that the icon opened.
        RecyclerView again = next(book, ClassifyActivity.class).findViewById(R.id.recycle_child);
        waitFor(() -> again.getAdapter().getItemCount() == 2);
        item(again, 1).performClick();
        assertEquals("教育知识与能...", text(book, R.id.title_right));
    }

    @Test
    public void redoingWrongQuestionsMarksEachAndARightOneLeavesTheBook() throws Exception {
        login("13800000001", "123456");
        // Both question 1 and question 4 end up in the error book, giving two rows.
        practise("{\"1\":\"1\",\"4\":\"0\"}");
        HomeActivity home = mineTab();
        home.findViewById(R.id.rl_error_exercise).performClick();
        ErrorExerciseActivity book = next(home, ErrorExerciseActivity.class);
        RecyclerView newest = inFragment(book, NewestErrorFragment.class, R.id.xrecyclerview);
        waitFor(() -> rows(newest) == 2);
        book.findViewById(R.id.text_exercise_again).performClick();
        AnalysisActivity a = next(book, AnalysisActivity.class);
        waitFor(() -> a.mlist.size() == 2);
        // The store is read directly to check what the backend keeps once the redo has been
        // marked.
        Store s = server().store();

        // question 4 (answer B) right: marked at once, out of the book, the list reloads
        View page = ((Fragment) a.pagerAdapter.instantiateItem(a.viewPager, 0)).getView();
        // Option 1 is answer B. The analysis shows straight away, and the book's list, which is
        // still open underneath, reloads down to one row.
        item(page.findViewById(R.id.recycle_choice), 1).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_analysis).getVisibility());
        assertEquals(" B", text(page, R.id.text_right_answer));
        waitFor(() -> rows(newest) == 1);
        assertNull(s.find("errorBook", o -> J.s(o, "eqId").equals("4")));

        // question 1 (answer A) wrong again: it stays, counted twice
        a.viewPager.setCurrentItem(1);
        View page1 = ((Fragment) a.pagerAdapter.instantiateItem(a.viewPager, 1)).getView();
        // Option 2 is answer C, which is wrong again. The backend's errorNum for question 1 then
        // goes from 1 to 2.
        item(page1.findViewById(R.id.recycle_choice), 2).performClick();
        assertEquals(" C", text(page1, R.id.text_your_answer));
        waitFor(() -> J.i(s.find("errorBook", o -> J.s(o, "eqId").equals("1")), "errorNum") == 2);
    }

    @Test
    public void collectionsOpenTheirCourseQuestionAndArticle() throws Exception {
        login("13800000001", "123456");
        // The course tab already holds one course before anything is collected; it is course 3,
        // which this test cancels at the end.
        collect("question", "4");
        collect("article", "2");
        HomeActivity home = mineTab();
        home.findViewById(R.id.rl_collect).performClick();
        CollectActivity c = next(home, CollectActivity.class);
        RecyclerView courses = inFragment(c, CourseCollectFragment.class, R.id.xrecyclerview);
        waitFor(() -> rows(courses) == 1);
        // an empty next page must not lose the rows shown (wiring §5.1)
        item(courses, 1);
        courses.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> noMore(courses));
        item(courses, 1).performClick();
        // The click starts the course screen only after an async step, so the test waits for the
        // intent before taking it.
        waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
        UnLearnCourseActivity course = next(c, UnLearnCourseActivity.class);
        assertEquals("3", ((CoursePublicBean) course.getIntent().getSerializableExtra("coursePublicBean")).getCourseId());

        // Tab 1 is the question collection. Its fragment exists at this point, as the next lookup
        // needs it to.
        c.viewPager.setCurrentItem(1);
        RecyclerView questions = inFragment(c, CollectFragment.class, R.id.xrecyclerview);
        waitFor(() -> rows(questions) == 1);
        item(questions, 1).performClick();
        AnalysisActivity a = next(c, AnalysisActivity.class);
        waitFor(() -> a.mlist.size() == 1);
        assertEquals("4", a.mlist.get(0).getEqId());

        c.viewPager.setCurrentItem(2);
        // The article tab's fragment is only added when the pager reaches it, so the test waits
        // for the third fragment.
        waitFor(() -> c.getSupportFragmentManager().getFragments().size() == 3);
        RecyclerView articles = inFragment(c, NewsCollectFragment.class, R.id.xrecyclerview);
        waitFor(() -> rows(articles) == 1);
        item(articles, 1).performClick();
        assertEquals("2", next(c, InforDetailActivity.class).getIntent().getStringExtra("id"));

        // the 收藏课程 row opens the course tab (wiring §5.2)
        home.findViewById(R.id.rl_collect_course).performClick();
        // The from extra picks the tab CollectActivity opens on, and "0" is the course tab.
        assertEquals("0", next(home, CollectActivity.class).getIntent().getStringExtra("from"));

        // the course and the question taken back: a refresh empties their lists
        api().collectCancle("course", "3", token(), Util.getTime(), "").toBlocking().first();
        api().collectCancle("question", "4", token(), Util.getTime(), "").toBlocking().first();
        // setRefreshing(true) reloads each list from its first page. The backend now returns
        // nothing, so the row count drops to zero.
        for (RecyclerView list : new RecyclerView[]{courses, questions}) {
            ((XRecyclerView) list).setRefreshing(true);
            waitFor(() -> rows(list) == 0);
        }
    }

    @Test
    public void articleCollectionsReloadFromTheirFirstPageOnReturn() throws Exception {
        login("13800000001", "123456");
        collect("article", "2");
        // from "2" opens the article tab directly, and the controller is kept so the test can
        // pause and resume the activity later.
        ActivityController<CollectActivity> c = Robolectric.buildActivity(CollectActivity.class, new Intent().putExtra("from", "2")).setup();
        waitFor(() -> c.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof NewsCollectFragment));
        RecyclerView articles = inFragment(c.get(), NewsCollectFragment.class, R.id.xrecyclerview);
        waitFor(() -> rows(articles) == 1);
        item(articles, 1);
        articles.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> noMore(articles));
        // back from an article collected meanwhile: the list starts again from its first page
        collect("article", "3");
        // Pausing and resuming imitates coming back from another screen. The list loads its first
        // page again and picks up the article collected in the meantime.
        c.pause().resume();
        waitFor(() -> rows(articles) == 2);
        // every article taken back: its rows go too
        api().collectCancle("article", "2", token(), Util.getTime(), "").toBlocking().first();
        api().collectCancle("article", "3", token(), Util.getTime(), "").toBlocking().first();
        c.pause().resume();
        // When no collected articles are left, the fragment shows its empty view and the list
        // keeps no stale rows.
        waitFor(() -> inFragment(c.get(), NewsCollectFragment.class, R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(articles));
    }

    @Test
    public void collectionsAskAgainForAPageThatFailed() throws Exception {
        login("13800000001", "123456");
        Store s = server().store();
        // Each pass copies course 1 without its id, so insert gives the copy a new courseId. It
        // collects that course, question n, and a freshly inserted article. That adds 11 of each
        // kind.
        for (int n = 1; n <= 11; n++) {
            JsonObject course = s.find("courses", "courseId", "1").deepCopy();
            course.remove("courseId");
            collect("course", J.s(s.insert("courses", "courseId", course), "courseId"));
            collect("question", String.valueOf(n));
            collect("article", J.s(s.insert("articles", "articleId", J.obj("categoryId", "1", "title", "文章" + n, "thumb", "", "tags", new String[0])), "articleId"));
        }
        CollectActivity c = Robolectric.buildActivity(CollectActivity.class, new Intent().putExtra("from", "0")).setup().get();
        List<Class<? extends Fragment>> tabs = Arrays.asList(CourseCollectFragment.class, CollectFragment.class, NewsCollectFragment.class);
        for (int i = 0; i < 3; i++) {
            c.viewPager.setCurrentItem(i);
            Class<? extends Fragment> tab = tabs.get(i);
            // A page holds 10 rows, so the eleventh item (and the twelfth course) must come from
            // the second page.
            waitFor(() -> rows(inFragment(c, tab, R.id.xrecyclerview)) == 10);
            RecyclerView list = inFragment(c, tab, R.id.xrecyclerview);
            // the session runs out: the second page fails, then comes after a new login
            CourseTest.loadMoreFailsUntilLoggedInAgain(list);
            waitFor(() -> rows(list) > 10 || noMore(list));
            // The course tab ends at 12: the 11 collected here plus the course this user already
            // has collected before the loop. The other two tabs end at 11.
            assertEquals(i == 0 ? 12 : 11, rows(list));
        }
    }

    @Test
    public void myQuestionsAndAnswersAreTheBackendsPages() throws Exception {
        login("13800000001", "123456");
        HomeActivity home = mineTab();
        home.findViewById(R.id.rl_my_answer).performClick();
        MyAnswerActivity qa = next(home, MyAnswerActivity.class);
        // Idling the main looper lets both tab fragments be created and their WebViews load a URL.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        WebView asked = qa.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.web_view);
        String url = shadowOf(asked).getLastLoadedUrl();
        // The asked-questions page is requested for user 1, the logged-in user.
        assertTrue(url, url.contains("my-post-question") && url.endsWith("userId=1"));
        assertTrue(fetch(url).contains("教育知识与能力要背哪些内容？"));
        WebView answered = qa.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.web_view);
        assertTrue(fetch(shadowOf(answered).getLastLoadedUrl()).contains("我的回答"));

        // Fetches the object the screen registered as the page's JavaScript bridge and calls
        // jsNoteArticleId on it, as the page script would. setAccessible lets the reflective call
        // reach the method even if its class is not public.
        Object bridge = shadowOf(asked).getJavascriptInterface("ArticleJSOCModel");
        Method m = bridge.getClass().getDeclaredMethod("jsNoteArticleId", String.class);
        m.setAccessible(true);
        m.invoke(bridge, "2");
        assertEquals("2", next(qa, AnswerDetailActivity.class).getIntent().getStringExtra("question_id"));
    }

    @Test
    public void myNotesAreTheBackendsPage() throws Exception {
        // User 13800000003 is the one whose notes page contains 素质教育三要义.
        login("13800000003", "123456");
        HomeActivity home = mineTab();
        home.findViewById(R.id.rl_my_note).performClick();
        WebViewActivity notes = next(home, WebViewActivity.class);
        assertEquals(notes.getString(R.string.my_note), String.valueOf(notes.getTitle()));
        String url = shadowOf((WebView) notes.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The notes screen is a WebView. Its content is checked by fetching the URL it loaded.
        assertTrue(fetch(url).contains("素质教育三要义"));
    }

    @Test
    public void myCommentsPageAndOpenTheirArticle() throws Exception {
        login("13800000001", "123456");
        for (int n = 0; n < 10; n++) {
            // Ten comments on article 2 fill the first page. The comment that shows up at row 11
            // is about article 1, so it was there before these ten.
            api().commitInforDiscuss("article", "2", "评论" + n, token(), Util.getTime(), "").toBlocking().first();
        }
        HomeActivity home = mineTab();
        home.findViewById(R.id.rl_my_discuss).performClick();
        DiscussActivity d = next(home, DiscussActivity.class);
        RecyclerView rv = d.findViewById(R.id.xrecyclerview);
        waitFor(() -> rows(rv) == 10);
        // Laying out up to position 10 makes the last row visible, so the IDLE scroll state then
        // loads the next page.
        item(rv, 10);
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> rows(rv) == 11);
        assertEquals("来自资讯《" + J.s(server().store().find("articles", "articleId", "1"), "title") + "》",
                text(item(rv, 11), R.id.text_from));
        item(rv, 11).performClick();
        assertEquals("1", next(d, InforDetailActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void myCommentsAskAgainForAPageThatFailed() throws Exception {
        login("13800000001", "123456");
        for (int n = 0; n < 10; n++) {
            api().commitInforDiscuss("article", "2", "评论" + n, token(), Util.getTime(), "").toBlocking().first();
        }
        RecyclerView rv = Robolectric.buildActivity(DiscussActivity.class).setup().get().findViewById(R.id.xrecyclerview);
        waitFor(() -> rows(rv) == 10);
        // the session runs out: the second page fails, then comes after a new login
        CourseTest.loadMoreFailsUntilLoggedInAgain(rv);
        waitFor(() -> rows(rv) > 10 || noMore(rv));
        assertEquals(11, rows(rv));
    }

    private static String text(Activity a, int id) {
        // Searches the whole window's decor view, so views inside fragments are found as well.
        return text(a.getWindow().getDecorView(), id);
    }

    @Test
    public void redoingTheLastErrorOfAKnowledgePointEmptiesItsList() throws Exception {
        login("13800000001", "123456");
        // Question 1 answered wrong becomes the only error under knowledge point "3".
        practise("{\"1\":\"1\"}");
        ErrorClassifyActivity point = Robolectric.buildActivity(ErrorClassifyActivity.class,
                new Intent().putExtra("knowledge", "3")).setup().get();
        RecyclerView rv = point.findViewById(R.id.xrecyclerview);
        // Two rows here are head_top and the single error.
        waitFor(() -> rows(rv) == 2);
        redoTheOnlyErrorRight(point);
        // Once the last error is redone right, the redo bar is hidden and only head_top is left.
        waitFor(() -> point.findViewById(R.id.rl_exercise_again).getVisibility() == View.GONE);
        assertEquals(1, rows(rv));
    }

    @Test
    public void aKnowledgePointsErrorsAskAgainForAPageThatFailed() throws Exception {
        login("13800000001", "123456");
        // Twelve answers are submitted, and all twelve end up as errors of knowledge point "1".
        practise("{\"1\":\"1\",\"2\":\"0\",\"3\":\"3\",\"4\":\"0\",\"5\":\"0\",\"6\":\"0\",\"7\":\"3\",\"8\":\"0\",\"9\":\"0\",\"10\":\"0\",\"22\":\"1\",\"23\":\"3\"}");
        RecyclerView rv = Robolectric.buildActivity(ErrorClassifyActivity.class, new Intent().putExtra("knowledge", "1")).setup().get().findViewById(R.id.xrecyclerview);
        // the top header and 10 errors
        waitFor(() -> rows(rv) == 11);
        // the session runs out: the second page fails, then comes after a new login
        CourseTest.loadMoreFailsUntilLoggedInAgain(rv);
        // Thirteen rows are head_top plus 12 errors, so the two errors that arrive with the second
        // page are in.
        waitFor(() -> rows(rv) == 13);
    }

    @Test
    public void emptyErrorBookAndSubjectSaySo() throws Exception {
        // User 13800000002 has no errors, so both the newest list and the redo button show the
        // empty state.
        login("13800000002", "123456");
        ErrorExerciseActivity book = Robolectric.buildActivity(ErrorExerciseActivity.class).setup().get();
        waitFor(() -> inFragment(book, NewestErrorFragment.class, R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals("暂无错题", MineTest.<TextView>inFragment(book, NewestErrorFragment.class, R.id.text_empty).getText().toString());
        assertEquals(View.GONE, book.findViewById(R.id.text_exercise_again).getVisibility());
        TextView classified = inFragment(book, ClassifyErrorFragment.class, R.id.text_empty);
        // The classified tab shows this text until a subject is picked.
        assertEquals("请选择分类", classified.getText().toString());
        book.findViewById(R.id.title_right).performClick();
        ClassifyActivity pick = next(book, ClassifyActivity.class);
        RecyclerView subjects = pick.findViewById(R.id.recycle_child);
        waitFor(() -> subjects.getAdapter().getItemCount() == 2);
        item(subjects, 1).performClick();
        // Picking subject 1 leads to a knowledge tree with no errors, and the tab then reports
        // that.
        waitFor(() -> "该分类下暂无错题！".equals(classified.getText().toString()));
    }

    @Test
    public void newestErrorsRefreshAfterAFailureAndEmptyWithTheBook() throws Exception {
        login("13800000001", "123456");
        ErrorExerciseActivity book = Robolectric.buildActivity(ErrorExerciseActivity.class).setup().get();
        // User 1 starts with an empty error book in this test.
        waitFor(() -> inFragment(book, NewestErrorFragment.class, R.id.empty_view).getVisibility() == View.VISIBLE);
        XRecyclerView rv = inFragment(book, NewestErrorFragment.class, R.id.xrecyclerview);
        // Setting expires to 0 on every stored token ends the session. The refresh then fails with
        // the login toast instead of loading.
        server().store().all("tokens").forEach(t -> t.addProperty("expires", 0));
        rv.setRefreshing(true);
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        login("13800000001", "123456");
        // After logging in again and getting one error, a manual refresh brings the list back to
        // one row.
        practise("{\"1\":\"1\"}");
        rv.setRefreshing(true);
        waitFor(() -> rows(rv) == 1);
        // redone right, the last error leaves the list too
        redoTheOnlyErrorRight(book);
        waitFor(() -> inFragment(book, NewestErrorFragment.class, R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(rv));
    }

    @Test
    public void aQuestionRedoneRightAfterLoadingMoreReloadsTheFirstPage() throws Exception {
        login("13800000001", "123456");
        // Eleven errors are one more than a page holds: the first load shows 10, and load-more
        // adds the eleventh.
        practise("{\"2\":\"0\",\"4\":\"0\",\"5\":\"0\",\"6\":\"0\",\"8\":\"0\",\"9\":\"0\",\"12\":\"0\",\"13\":\"0\",\"16\":\"0\",\"18\":\"0\",\"28\":\"0\"}");
        ErrorExerciseActivity book = Robolectric.buildActivity(ErrorExerciseActivity.class).setup().get();
        RecyclerView newest = inFragment(book, NewestErrorFragment.class, R.id.xrecyclerview);
        waitFor(() -> rows(newest) == 10);
        item(newest, 11);
        newest.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> rows(newest) == 11);
        book.findViewById(R.id.text_exercise_again).performClick();
        AnalysisActivity a = next(book, AnalysisActivity.class);
        waitFor(() -> a.mlist.size() > 0);
        View page = ((Fragment) a.pagerAdapter.instantiateItem(a.viewPager, 0)).getView();
        // Option 1 on the first page is the right answer. The book then reloads from its first
        // page, so the list shows 10 rows again, not the 10 remaining rows of both pages.
        item(page.findViewById(R.id.recycle_choice), 1).performClick();
        waitFor(() -> rows(newest) == 10);
    }

    @Test
    public void mineRowsThatNeedTheUserWaitForIt() throws Exception {
        login("13800000001", "123456");
        // The token expires before HomeActivity starts, so the 我的 tab cannot load the user.
        server().store().all("tokens").forEach(t -> t.addProperty("expires", 0));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb_mine).performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        home.findViewById(R.id.rl_my_note).performClick();
        // Without a loaded user, the notes row only shows the check_network toast and starts no
        // screen.
        assertEquals(home.getString(R.string.check_network), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    private static String text(View v, int id) {
        // Expects id to be a TextView and throws ClassCastException if it is not.
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
