/*
 * Robolectric tests of the course page and the learning list against a stub backend. They cover
 * playback and saved chapter progress, the non-Wi-Fi play prompt, live and replay lessons, and
 * handouts. They also cover questions, notes and reviews that reappear in the tabs' WebViews, and
 * the learning list's progress labels and paging. Courses open as the app opens them: startCourse
 * fetches the course info through the app's own API and hands it to
 * CourseProjectActivity.actionStart, and DownloadTest reuses this helper. Results are checked both
 * on screen and in the backend store's chapterProgress, enrolments, qaQuestions and notes records.
 */
package com.telmelin.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.calrorio.global.Constants;
import com.calrorio.http.HttpUtils;
import com.calrorio.http.api.AppApi;
import com.calrorio.model.CoursePublicBean;
import com.calrorio.utils.LiveUtil;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;
import com.google.gson.JsonObject;
import com.telmelin.AppTestBase;
import com.telmelin.R;
import com.telmelin.activity.HomeActivity;
import com.telmelin.activity.mine.LearningCourseActivity;
import com.telmelin.fragment.course.CourseAnswerFragment;
import com.telmelin.fragment.course.CourseIntroFragment;
import com.telmelin.fragment.course.CourseNoteFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import stubserver.J;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: the course page (video, live, handouts, ask, note, review), Q&A answers, my learning list. */
public class LearningTest extends AppTestBase {

    /**
     * Set by openCourse and by the learning-list test. pickChapter, tab and post all read it.
     */
    private CourseProjectActivity course;

    private static AppApi api() {
        // Builds AppApi from the app's own HttpUtils base, so test requests use the same client
        // setup as the app.
        return HttpUtils.getInstance().baseOnApi().createApi(AppApi.class);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the app started last, created and shown. */
    private static <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the course screen as the learning list does: the course info from the backend, then actionStart. */
    static ActivityController<CourseProjectActivity> startCourse(String courseId) {
        // Needs a logged-in user, because the token comes from the stored user info. The signature
        // covers course id, token and time. toBlocking().first() waits for the single response, so
        // the bean exists before the screen starts.
        String token = PreferenceHelper.getUserInfo().getToken(), time = Util.getTime();
        CoursePublicBean bean = api().getCoursePublic(courseId, token, time, Util.getSignature(courseId, token, time))
                .toBlocking().first().getData();
        Bundle bundle = new Bundle();
        bundle.putSerializable("coursePublicBean", bean);
        CourseProjectActivity.actionStart(RuntimeEnvironment.getApplication(), bundle);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // actionStart only records the intent here; it is popped and built with setup(), which
        // creates, starts, resumes and shows the activity.
        return Robolectric.buildActivity(CourseProjectActivity.class, intent).setup();
    }

    private ActivityController<CourseProjectActivity> openCourse(String courseId) {
        ActivityController<CourseProjectActivity> controller = startCourse(courseId);
        course = controller.get();
        return controller;
    }

    /** Taps a lesson in 目录: the row of a group's nested list. */
    private void pickChapter(int group, int row) throws Exception {
        ExpandableListView catalogue = course.findViewById(R.id.listview_course_catalogue);
        waitFor(() -> catalogue.getExpandableListAdapter().getGroupCount() > 0);
        View child = catalogue.getExpandableListAdapter().getChildView(group, 0, true, null, catalogue);
        ListView lessons = child.findViewById(R.id.listview_catalogue);
        // Clicks a freshly drawn row of the nested list, with row as both position and id, firing
        // the item listener as a tap would. idle then lets the chapter load run.
        lessons.performItemClick(lessons.getAdapter().getView(row, null, lessons), row, row);
        idle();
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The WebView of the course page's tab fragment, marked blank so that a reload shows. */
    private WebView tab(Class<? extends Fragment> cls) {
        // Takes the first attached fragment of the class. Loading about:blank means
        // getLastLoadedUrl changes only when that tab reloads; if no such fragment exists, the
        // test fails with the class name.
        for (Fragment f : course.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                WebView web = f.getView().findViewById(R.id.webview_intro);
                web.loadUrl("about:blank");
                return web;
            }
        }
        throw new AssertionError(cls.getName());
    }

    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token. An empty body makes next() throw NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    /** ⋯ → option → the editor screen: types the text and submits it. */
    private <T extends Activity> T post(int option, Class<T> editor, String title, String content) {
        // Opens the ⋯ dialog, clicks the option by view id, and builds the editor from the started
        // intent. It then fills the fields and submits with title_right; a null title leaves
        // edit_title alone for editors that have none.
        course.findViewById(R.id.icon_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        T screen = next(editor);
        if (title != null) ((EditText) screen.findViewById(R.id.edit_title)).setText(title);
        ((EditText) screen.findViewById(R.id.edit_content)).setText(content);
        screen.findViewById(R.id.title_right).performClick();
        return screen;
    }

    private static JsonObject progress(String userId, String chapterId) {
        // Returns null when the store has no progress record for the pair.
        return server().store().find("chapterProgress", o -> J.s(o, "userId").equals(userId) && J.s(o, "chapterId").equals(chapterId));
    }

    private static JsonObject enrolment(String userId, String courseId) {
        return server().store().find("enrolments", o -> J.s(o, "userId").equals(userId) && J.s(o, "courseId").equals(courseId));
    }

    @Test
    public void watchVideoSavesWhereTheCourseResumes() throws Exception {
        login("13800000002", "123456");
        PreferenceHelper.putBoolean("is_play_self", true);
        ActivityController<CourseProjectActivity> first = openCourse("1");
        AliyunVodPlayerView player = course.findViewById(R.id.video_view);
        // Plays past 61 s, then lets another 30 simulated seconds run, so the saved position is
        // well into the video.
        waitFor(() -> player.getmCurrentPosition() >= 61000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        String at = String.valueOf(player.getmCurrentPosition());
        // Stopping must save progress: the store must then hold exactly the captured position for
        // chapter 103.
        first.pause().stop();
        waitFor(() -> J.s(progress("2", "103"), "currentTime").equals(at));

        openCourse("1");
        AliyunVodPlayerView again = course.findViewById(R.id.video_view);
        // Reopening the course must resume at or past the saved position.
        waitFor(() -> again.getmCurrentPosition() >= Long.parseLong(at));
        pickChapter(1, 0);
        // Picking 2.1 (chapter 106) starts it earlier in the video. Seeking to its end must mark
        // it finished and make it the enrolment's lastChapterId.
        waitFor(() -> again.getmCurrentPosition() < Long.parseLong(at));
        again.seekTo(again.getDuration());
        waitFor(() -> J.s(progress("2", "106"), "finished").equals("1"));
        assertEquals("106", J.s(enrolment("2", "1"), "lastChapterId"));
    }

    @Test
    public void playingWithoutWifiAsksWhenTheSettingIsOff() throws Exception {
        login("13800000002", "123456");
        PreferenceHelper.putBoolean("is_play_without_wifi", false);
        openCourse("1");
        AliyunVodPlayerView player = course.findViewById(R.id.video_view);
        // The default icon is visible before anything plays.
        assertEquals(View.VISIBLE, course.findViewById(R.id.img_default_icon).getVisibility());
        // 取消 must leave the position at 0 after five seconds, while 开启 must play past 4000 ms and
        // store the setting as true.
        answerPrompt("取消");
        assertEquals(0, player.getmCurrentPosition());
        answerPrompt("开启");
        assertTrue(player.getmCurrentPosition() > 4000);
        assertTrue(PreferenceHelper.getBoolean("is_play_without_wifi", false));
    }

    /** Picks a lesson on a mobile network and answers the non-Wi-Fi prompt, then plays 5 s. */
    private void answerPrompt(String choice) throws Exception {
        pickChapter(1, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(prompt, "非WIFI播放已关闭，是否立即开启？"));
        find(prompt, choice).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void liveLessonOpensTheLiveRoomOrTheReplayByStatus() throws Exception {
        login("13800000001", "123456");
        // Enrols user 1 in course 3 in the store before the course page opens.
        server().store().insert("enrolments", null, J.obj("userId", "1", "courseId", "3", "lastChapterId", "", "progress", 0));
        openCourse("3");
        // Cleared so the not-started lesson can be shown to leave it null.
        LiveUtil.lastRoom = null;
        pickChapter(0, 2);
        waitFor(() -> "直播课程尚未开始！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(LiveUtil.lastRoom);
        pickChapter(0, 0);
        waitFor(() -> LiveUtil.lastRoom != null);
        // The message argument prints the actual room string when the prefix check fails.
        assertTrue(LiveUtil.lastRoom, LiveUtil.lastRoom.startsWith("replay R3020001/V3020001 account A1B2C3D4E5 user 1"));
        pickChapter(0, 1);
        waitFor(() -> LiveUtil.lastRoom.startsWith("live R3030001/L3030001"));
    }

    @Test
    public void handoutsFollowThePickedChapter() throws Exception {
        login("13800000002", "123456");
        openCourse("1");
        TextView handouts = course.findViewById(R.id.text_handouts);
        // Handout text must match the chapter playing at first, then change with the picked
        // chapter.
        waitFor(() -> handouts.getText().toString().contains("学生是发展的人"));
        pickChapter(1, 0);
        waitFor(() -> handouts.getText().toString().contains("国家实行九年制义务教育制度"));
    }

    @Test
    public void questionGoesToThePickedChapterAndShowsInAnswers() throws Exception {
        login("13800000002", "123456");
        openCourse("1");
        pickChapter(1, 0);
        // The tab is blanked before posting, so only a reload after the post can set the expected
        // URL.
        WebView answers = tab(CourseAnswerFragment.class);
        Activity ask = post(R.id.ll_answer, CourseAnswerActivity.class, "义务教育几年？", "求解答");
        // objectId 106 is the picked lesson 2.1, so the question is tied to the chapter rather
        // than the course.
        String url = Constants.H5_COMMON + "app-h5/course-question?appType=android&type=courseChapter&objectId=106";
        waitFor(() -> url.equals(shadowOf(answers).getLastLoadedUrl()));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ask.isFinishing());
        // The page is fetched from the stub backend and must contain the new question's title.
        assertTrue(page(url).contains("义务教育几年？"));
    }

    @Test
    public void noteGoesToThePickedChapterAndShowsInNotes() throws Exception {
        login("13800000002", "123456");
        openCourse("1");
        pickChapter(1, 0);
        WebView notes = tab(CourseNoteFragment.class);
        post(R.id.ll_note, CourseDissAndNoteActivity.class, null, "九年义务教育");
        String url = Constants.H5_COMMON + "app-h5/course-note?appType=android&type=courseChapter&objectId=106";
        waitFor(() -> url.equals(shadowOf(notes).getLastLoadedUrl()));
        assertTrue(page(url).contains("九年义务教育"));
    }

    @Test
    public void reviewShowsInTheIntro() throws Exception {
        login("13800000002", "123456");
        openCourse("1");
        WebView intro = tab(CourseIntroFragment.class);
        post(R.id.ll_discuss, CourseDissAndNoteActivity.class, null, "讲得真好");
        // A review reloads the intro with courseId 1 and isBuy=1, not a chapter URL.
        String url = Constants.H5_COMMON + "app-h5/course-info?appType=android&courseId=1&isBuy=1";
        waitFor(() -> url.equals(shadowOf(intro).getLastLoadedUrl()));
        assertTrue(page(url).contains("讲得真好"));
    }

    @Test
    public void emptyQuestionOrNoteIsRefused() {
        login("13800000002", "123456");
        openCourse("1");
        // A title of one space is refused, so whitespace-only input counts as empty.
        Activity ask = post(R.id.ll_answer, CourseAnswerActivity.class, " ", "内容");
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.edit_title)).setText("标题");
        ((EditText) ask.findViewById(R.id.edit_content)).setText("");
        ask.findViewById(R.id.title_right).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        Activity note = post(R.id.ll_note, CourseDissAndNoteActivity.class, null, "  ");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        idle();
        assertFalse(ask.isFinishing() || note.isFinishing());
        // The refused posts must add nothing: the store still holds 2 questions and 1 note.
        assertEquals(2, server().store().all("qaQuestions").size());
        assertEquals(1, server().store().all("notes").size());
    }

    @Test
    public void answerFromTheQuestionPageShowsOnIt() throws Exception {
        login("13800000002", "123456");
        openCourse("1");
        for (Fragment f : course.getSupportFragmentManager().getFragments()) {
            if (f instanceof CourseAnswerFragment) {
                // Invokes the page's ArticleJSOCModel bridge method jsNoteArticleId with question
                // id 1, as the page script would. setAccessible allows the call whatever the
                // method's access.
                Object bridge = shadowOf((WebView) f.getView().findViewById(R.id.webview_intro)).getJavascriptInterface("ArticleJSOCModel");
                java.lang.reflect.Method m = bridge.getClass().getDeclaredMethod("jsNoteArticleId", String.class);
                m.setAccessible(true);
                m.invoke(bridge, "1");
            }
        }
        AnswerDetailActivity detail = next(AnswerDetailActivity.class);
        WebView web = detail.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(Constants.H5_COMMON + "app-h5/question-info?appType=android&questionId=1", url);
        // Blanked so that only a reload after answering can reset the URL.
        web.loadUrl("about:blank");
        detail.findViewById(R.id.text_to_answer).performClick();
        // The editor is started for a result. The test builds it, submits the answer, then hands
        // its result back; the detail screen must reload the same question URL.
        Intent start = shadowOf(detail).getNextStartedActivityForResult().intent;
        Activity editor = Robolectric.buildActivity(CourseDissAndNoteActivity.class, start).setup().get();
        ((EditText) editor.findViewById(R.id.edit_content)).setText("看第二种解释");
        editor.findViewById(R.id.title_right).performClick();
        waitFor(editor::isFinishing);
        shadowOf(detail).receiveResult(start, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(page(url).contains("看第二种解释"));
    }

    @Test
    public void learningListShowsProgressFromWhatWasWatched() throws Exception {
        login("13800000001", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((RadioButton) home.findViewById(R.id.rb_mine)).setChecked(true);
        idle();
        home.findViewById(R.id.rl_learning_course).performClick();
        LearningCourseActivity list = next(LearningCourseActivity.class);
        // User 1's course starts at 已学50%.
        waitFor(() -> find(list.getWindow().getDecorView(), "已学50%") != null);
        View row = find(list.getWindow().getDecorView(), "小学教育知识与能力免费公开课");
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) row = (View) row.getParent();
        row.performClick();
        // Peeks without consuming, because the start happens asynchronously and next pops the
        // intent afterwards.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        course = next(CourseProjectActivity.class);
        AliyunVodPlayerView player = course.findViewById(R.id.video_view);
        waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); return player.getmCurrentPosition() > 0; });
        pickChapter(0, 1);
        // Picking index 1 restarts playback at 0. Seeking to its end must bring the enrolment's
        // progress to 100.
        waitFor(() -> player.getmCurrentPosition() == 0);
        player.seekTo(player.getDuration());
        waitFor(() -> J.i(enrolment("1", "2"), "progress") == 100);
        String token = PreferenceHelper.getUserInfo().getToken(), time = Util.getTime();
        // Adds course 4 to user 1's learning directly through the API, so the reopened list must
        // show one course as 已学完 and one as 开始学习.
        api().addLearn("4", token, time, Util.getSignature("4", token, time)).toBlocking().first();

        LearningCourseActivity.actionStart(list);
        LearningCourseActivity again = next(LearningCourseActivity.class);
        waitFor(() -> find(again.getWindow().getDecorView(), "已学完") != null);
        assertNotNull(find(again.getWindow().getDecorView(), "开始学习"));
    }

    @Test
    public void learningListAsksAgainForAPageThatFailed() throws Exception {
        // Copies course 1 eleven times under new store ids and enrols user 1 in each, so the list
        // needs more than one page.
        for (int n = 0; n < 11; n++) {
            JsonObject c = server().store().find("courses", "courseId", "1").deepCopy();
            c.remove("courseId");
            server().store().insert("enrolments", null, J.obj("userId", "1", "courseId", J.s(server().store().insert("courses", "courseId", c), "courseId"), "lastChapterId", "", "progress", 0));
        }
        login("13800000001", "123456");
        RecyclerView rv = Robolectric.buildActivity(LearningCourseActivity.class).setup().get().findViewById(R.id.xrecyclerview);
        // refresh header, 10 courses, load-more footer
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        // the session runs out: the second page fails, then comes after a new login
        CourseTest.loadMoreFailsUntilLoggedInAgain(rv);
        // After the retry the adapter holds the header and footer plus one item per enrolment of
        // user 1.
        waitFor(() -> rv.getAdapter().getItemCount() == 2 + server().store().where("enrolments", "userId", "1").size());
    }
}
