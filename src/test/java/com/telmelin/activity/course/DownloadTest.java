/*
 * Robolectric tests for lesson downloads. They use the course screen's per-lesson download icon,
 * the quality chooser dialog, and the 下载管理 and 正在下载 screens. After each action they check the
 * preference record, the database rows, the file on disk and the stub backend's chapterProgress
 * store. Each test starts on a connected Wi-Fi network with storage permission granted, logs in,
 * and opens a course through LearningTest.startCourse, keeping the activity in the course field
 * for the catalogue helpers. Views are found by their exact shown text through a recursive search.
 * Several tests hold the backend store's monitor in a synchronized block so a download stays
 * unfinished while they act on it.
 */
package com.telmelin.activity.course;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.vodplayerview.utils.download.AliyunDownloadMediaInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.aliyun.vodplayerview.constants.PlayParameter;
import com.aliyun.vodplayerview.utils.database.DatabaseManager;
import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.calrorio.global.Constants;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;
import com.telmelin.AppTestBase;
import com.telmelin.R;
import com.telmelin.activity.HomeActivity;
import com.telmelin.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stubserver.J;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: download a lesson's video, watch it offline, manage downloads. */
public class DownloadTest extends AppTestBase {

    /**
     * Activity from the latest openCourse call. lesson and the 下载管理 lookups read it, so openCourse
     * must run before them.
     */
    private CourseProjectActivity course;

    /**
     * Runs before every test. Tests that need mobile data or a denied permission change these
     * conditions afterwards.
     */
    @Before
    public void wifiAndStorage() {
        network(ConnectivityManager.TYPE_WIFI);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Replaces the shadow's active network with a connected one of the given type. For example,
     * TYPE_MOBILE is what makes the non-Wi-Fi download prompt appear.
     */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Runs every task queued on the main looper, so work posted by a click has finished before the
     * next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Besides returning the controller for lifecycle calls, this stores the activity in course for
     * the catalogue helpers.
     */
    private ActivityController<CourseProjectActivity> openCourse(String courseId) {
        ActivityController<CourseProjectActivity> controller = LearningTest.startCourse(courseId);
        course = controller.get();
        return controller;
    }

    /** The row of a lesson in 目录 as the catalogue draws it now. */
    private View lesson(int group, int row) throws Exception {
        // The catalogue gets its groups only after the course data arrives, so the helper polls
        // until at least one group exists.
        ExpandableListView catalogue = course.findViewById(R.id.listview_course_catalogue);
        waitFor(() -> catalogue.getExpandableListAdapter().getGroupCount() > 0);
        // Child position is always 0 because each group's child view holds a nested ListView of
        // that group's lessons. So row indexes that inner list, not the expandable list.
        View child = catalogue.getExpandableListAdapter().getChildView(group, 0, true, null, catalogue);
        ListView lessons = child.findViewById(R.id.listview_catalogue);
        // The row is drawn fresh with a null convertView rather than taken from laid-out children,
        // so it shows the adapter's state at this moment. idle then lets posted status updates
        // reach it.
        View v = lessons.getAdapter().getView(row, null, lessons);
        idle();
        return v;
    }

    private static String status(View row) {
        return ((TextView) row.findViewById(R.id.text_download)).getText().toString();
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the string, or
     * null if none does. Buttons match too, since Button extends TextView; partial matches never
     * count.
     */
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

    /** Taps a lesson's download icon and picks 下载 in the quality chooser. */
    private void download(int group, int row) throws Exception {
        lesson(group, row).findViewById(R.id.img_download).performClick();
        download();
    }

    /** Picks 下载 in the quality chooser once it shows. */
    private static void download() throws Exception {
        // The chooser appears only after asynchronous work, hence the poll. If no view reads
        // exactly 下载, find returns null and the click throws a NullPointerException.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下载").performClick();
        idle();
    }

    /** The screen the app started last, created and shown. */
    private static <T extends android.app.Activity> T next(Class<T> cls) {
        // Pops the next started intent, so each call consumes one start. Checking the class first
        // makes a wrong navigation fail here rather than when the activity is built.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** 我的 → 下载管理. */
    private static DownloadActivity openDownloads() {
        // Builds a fresh HomeActivity and checks rb_mine to select the 我的 tab, then clicks the
        // download entry there.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((RadioButton) home.findViewById(R.id.rb_mine)).setChecked(true);
        idle();
        home.findViewById(R.id.rl_download_course).performClick();
        return next(DownloadActivity.class);
    }

    /** The list row (a RecyclerView child) that shows the text. */
    private static View row(android.app.Activity screen, String text) {
        // Climbs from the matching TextView to the view whose parent is the RecyclerView, i.e. the
        // list item itself, so clicks reach the row's handlers. Returns null when the text is not
        // on screen or not inside a RecyclerView.
        View v = find(screen.getWindow().getDecorView(), text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** How many rows of 下载管理 show the text. */
    private static long rows(DownloadActivity downloads, String text) {
        // Counts rows, not text matches, so a duplicated download record shows up as 2 while a
        // title repeated inside one row still counts once.
        return CourseTest.rows(downloads.findViewById(R.id.xrecycle_download)).stream().filter(v -> find(v, text) != null).count();
    }

    private static AliyunDownloadMediaInfo saved(String chapterId) {
        // Looks up the chapter id in the download map stored in preferences under the current
        // user's id. The result is null while the map has no entry for that chapter.
        return PreferenceHelper.getDownLoad(PreferenceHelper.getUserId()).getMap().get(chapterId);
    }

    /**
     * Title of course 2's lesson at group 0, row 1, whose chapter id is 203. The download screens
     * are searched by this text.
     */
    private static final String TITLE = "公开课：小学生心理发展";

    @Test
    public void downloadedLessonIsSavedAndShownAsDownloaded() throws Exception {
        login("13800000001", "123456");
        openCourse("2");
        download(0, 1);
        // Polling for a non-null record and progress 100 together avoids dereferencing the record
        // before it exists.
        waitFor(() -> saved("203") != null && saved("203").getProgress() == 100);
        String path = saved("203").getSavePath();
        // The file must lie under video_save in the download path and be larger than 65536 bytes,
        // so an empty file fails.
        assertTrue(path.startsWith(Constants.DOWNLOADPath + "/video_save/"));
        assertTrue(new File(path).length() > 65536);
        // A freshly drawn row for the downloaded lesson must read 已下载.
        View row = lesson(0, 1);
        waitFor(() -> "已下载".equals(status(row)));

        // the row is reused for the lesson above before its status is read back: it shows that lesson's
        ExpandableListView catalogue = course.findViewById(R.id.listview_course_catalogue);
        ListView lessons = catalogue.getExpandableListAdapter().getChildView(0, 0, true, null, catalogue).findViewById(R.id.listview_catalogue);
        View reused = lessons.getAdapter().getView(1, null, lessons);
        // Passing the row built for index 1 as the convertView for index 0 makes the adapter
        // rebind it. Any 已下载 text or hidden icon left over from index 1 would then fail the two
        // assertions.
        lessons.getAdapter().getView(0, reused, lessons);
        idle();
        assertEquals("", status(reused));
        assertEquals(View.VISIBLE, reused.findViewById(R.id.img_download).getVisibility());
    }

    @Test
    public void downloadingAnotherLessonKeepsTheWatchedLessonsProgress() throws Exception {
        login("13800000002", "123456");
        ActivityController<CourseProjectActivity> controller = openCourse("1"); // plays 1.2, the last lesson
        AliyunVodPlayerView player = course.findViewById(R.id.video_view);
        // Each poll advances a simulated second, so the loop ends only once playback has moved
        // past 0 and there is a watched position to protect.
        waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); return player.getmCurrentPosition() > 0; });
        download(1, 0); // 2.1 教育法
        waitFor(() -> saved("106") != null && saved("106").getProgress() == 100);
        // Captured after the download completes and before pausing, so the stored currentTime for
        // chapter 103 must equal exactly this value.
        String at = String.valueOf(player.getmCurrentPosition());
        // Pausing drives the activity through onPause, after which the backend record for user 2
        // and chapter 103 is polled.
        controller.pause();
        waitFor(() -> at.equals(J.s(server().store().find("chapterProgress",
                o -> J.s(o, "userId").equals("2") && J.s(o, "chapterId").equals("103")), "currentTime")));
        // Downloading chapter 106 must not create a progress record for it, since it was never
        // watched.
        assertNull(server().store().find("chapterProgress", o -> J.s(o, "userId").equals("2") && J.s(o, "chapterId").equals("106")));
    }

    @Test
    public void downloadNeedsAnAliyunVideoWifiOrTheSettingAndStorage() throws Exception {
        login("13800000001", "123456");
        openCourse("2");
        // Lesson 0 of course 2 is refused with a toast before any dialog opens, which the null
        // latest dialog confirms.
        lesson(0, 0).findViewById(R.id.img_download).performClick();
        waitFor(() -> "非阿里平台视频，无法下载".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());

        // On mobile data with the download setting off, the next tap shows the enable prompt
        // instead of the chooser.
        network(ConnectivityManager.TYPE_MOBILE);
        lesson(0, 1).findViewById(R.id.img_download).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(prompt, "非WIFI下载状态已关闭，是否立即开启？"));
        find(prompt, "开启").performClick();
        // 开启 must store true under the same preference key that is read here.
        assertTrue(PreferenceHelper.getBoolean("is_download_without_wifi", false));

        // With storage denied, download reaches the permission request. The test then answers
        // request code 1 itself: denied first (toast only), then granted, after which the download
        // must complete.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        download(0, 1);
        course.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("没有sd卡读写权限, 无法下载", ShadowToast.getTextOfLatestToast());
        course.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> saved("203") != null && saved("203").getProgress() == 100);
    }

    @Test
    public void downloadedVideoPlaysOfflineUntilItsFileIsGone() throws Exception {
        login("13800000001", "123456");
        openCourse("2");
        download(0, 1);
        waitFor(() -> saved("203") != null && saved("203").getProgress() == 100);
        // Kept to compare with the url extra and with the player's URL parameter.
        String path = saved("203").getSavePath();

        DownloadActivity downloads = openDownloads();
        waitFor(() -> row(downloads, TITLE) != null);
        row(downloads, TITLE).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Tapping the finished row must start VideoActivity with the saved local path as its url
        // extra.
        assertEquals(path, intent.getStringExtra("url"));
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        AliyunVodPlayerView player = video.findViewById(R.id.ali_video);
        // Five simulated seconds must move playback to at least 5000 ms.
        // PlayParameter.PLAY_PARAM_URL must hold the same path, and the screen mode must be full
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(player.getmCurrentPosition() >= 5000);
        assertEquals(path, PlayParameter.PLAY_PARAM_URL);
        assertEquals(AliyunScreenMode.Full, player.getScreenMode());

        // Once the file is deleted, the same tap must only show a toast. getNextStartedActivity
        // returning null proves nothing was started.
        assertTrue(new File(path).delete());
        row(downloads, TITLE).performClick();
        assertEquals("本地文件不存在，请重新下载", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void pauseAllThenStartAllFinishesTheDownload() throws Exception {
        login("13800000001", "123456");
        openCourse("2");
        lesson(0, 1).findViewById(R.id.img_download).performClick();
        // The chooser is opened outside the synchronized block; only the 下载 click and the checks
        // on the running download happen while the store's monitor is held.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        DownloadActivity downloads;
        DownloadDetailActivity detail;
        synchronized (server().store()) { // the backend holds the file back: the download stays running
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下载").performClick();
            View lesson = lesson(0, 1);
            waitFor(() -> "下载中".equals(status(lesson)));
            ((View) find(course.getWindow().getDecorView(), "下载管理").getParent()).performClick();
            // The 下载管理 label's parent is the clickable entry; the screen it starts is popped here.
            downloads = next(DownloadActivity.class);
            TextView unfinished = downloads.findViewById(R.id.text_undownload_num);
            // 剩余1个课件 means one unfinished download is counted.
            waitFor(() -> "剩余1个课件".equals(unfinished.getText().toString()));
            downloads.findViewById(R.id.rl_downloading).performClick();
            detail = next(DownloadDetailActivity.class);
            waitFor(() -> row(detail, TITLE) != null);
            // Pause all must relabel the row's speed text to 已暂停 while the download is still held.
            detail.findViewById(R.id.text_pause_all).performClick();
            idle();
            assertEquals("已暂停", ((TextView) row(detail, TITLE).findViewById(R.id.text_load_speed)).getText().toString());
        }
        View lesson = lesson(0, 1);
        // After the monitor is released, the course page's row must also read 已暂停.
        waitFor(() -> "已暂停".equals(status(lesson)));
        detail.findViewById(R.id.text_begin_all).performClick();
        download(); // the course page asks for the quality again
        // Completion moves the row from the detail list into 下载管理, and rows then ensures it is
        // listed exactly once.
        waitFor(() -> row(detail, TITLE) == null && row(downloads, TITLE) != null);
        assertEquals(1, rows(downloads, TITLE));
        // The single database record must be Complete with a file over 65536 bytes. The
        // downloading entry hides once nothing is unfinished.
        AliyunDownloadMediaInfo done = DatabaseManager.getInstance().selectAll().get(0);
        assertEquals(AliyunDownloadMediaInfo.Status.Complete, done.getStatus());
        assertTrue(new File(done.getSavePath()).length() > 65536);
        assertEquals(View.GONE, downloads.findViewById(R.id.rl_downloading).getVisibility());
    }

    @Test
    public void startAllTappedTwiceWhileTheAuthIsFetched() throws Exception {
        // Blocks the folder before oneFailedDownload so that its download fails.
        File dir = blockDownloads();
        DownloadActivity downloads = oneFailedDownload();
        downloads.findViewById(R.id.rl_downloading).performClick();
        DownloadDetailActivity detail = next(DownloadDetailActivity.class);
        waitFor(() -> row(detail, TITLE) != null);
        // Removing the blocking file before Start all lets the retry create the folder and
        // succeed.
        assertTrue(dir.delete());
        synchronized (server().store()) { // the first auth request is still in flight at the second tap
            detail.findViewById(R.id.text_begin_all).performClick();
            idle();
            detail.findViewById(R.id.text_begin_all).performClick();
            idle();
        }
        waitFor(() -> row(downloads, TITLE) != null);
        // The row must reach 下载管理, and the latest toast must not be the core_request_failed text,
        // so the second tap must not produce a failed request.
        assertFalse(detail.getString(R.string.core_request_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deletingRemovesFilesAndRecords() throws Exception {
        File dir = blockDownloads();
        DownloadActivity downloads = oneFailedDownload();
        downloads.findViewById(R.id.rl_downloading).performClick();
        DownloadDetailActivity detail = next(DownloadDetailActivity.class);
        waitFor(() -> row(detail, TITLE) != null);
        // The blocked folder leaves the row failed, shown as 下载失败.
        assertEquals("下载失败", ((TextView) row(detail, TITLE).findViewById(R.id.text_load_speed)).getText().toString());
        // title_right enters edit mode, where rows show checkboxes and text_begin_all becomes a
        // delete button counting checked rows, e.g. 删除(1) for one.
        detail.findViewById(R.id.title_right).performClick();
        idle();
        ((CheckBox) row(detail, TITLE).findViewById(R.id.checkbox)).setChecked(true);
        assertEquals("删除(1)", ((TextView) detail.findViewById(R.id.text_begin_all)).getText().toString());
        detail.findViewById(R.id.text_begin_all).performClick();
        // Deleting must remove the row and hide the downloading entry, then leave no database
        // record and no preference record.
        waitFor(() -> row(detail, TITLE) == null && downloads.findViewById(R.id.rl_downloading).getVisibility() == View.GONE);
        assertTrue(DatabaseManager.getInstance().selectAll().isEmpty());
        assertNull(saved("203"));

        // Second delete path: with the folder freed, a finished download is long-pressed in 下载管理
        // and confirmed with 確定. That must remove the file, both records, and bring back the
        // lesson's download icon.
        assertTrue(dir.delete());
        download(0, 1);
        waitFor(() -> row(downloads, TITLE) != null);
        assertEquals(1, rows(downloads, TITLE));
        String path = saved("203").getSavePath();
        row(downloads, TITLE).performLongClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitFor(() -> row(downloads, TITLE) == null);
        assertFalse(new File(path).exists());
        assertTrue(DatabaseManager.getInstance().selectAll().isEmpty());
        assertNull(saved("203"));
        assertEquals(View.VISIBLE, lesson(0, 1).findViewById(R.id.img_download).getVisibility());
    }

    /** A plain file where the download folder goes: no room for a video, so downloads fail. */
    private static File blockDownloads() throws Exception {
        // Empties and removes any existing video_save directory, makes sure its parent exists,
        // then creates a regular file at that path. createNewFile returns false if anything is
        // still there, which fails the assertion.
        File dir = new File(Constants.DOWNLOADPath + "/video_save");
        if (dir.isDirectory()) for (File f : dir.listFiles()) f.delete();
        dir.delete();
        dir.getParentFile().mkdirs();
        assertTrue(dir.createNewFile());
        // Callers delete the returned file when they want later downloads to succeed.
        return dir;
    }

    /** Course 2's TITLE lesson fails for want of room; returns 下载管理 once it counts it. */
    private DownloadActivity oneFailedDownload() throws Exception {
        login("13800000001", "123456");
        openCourse("2");
        download(0, 1);
        DownloadActivity downloads = openDownloads();
        TextView unfinished = downloads.findViewById(R.id.text_undownload_num);
        // Waits only until the unfinished count reads 剩余1个课件, not for the failure itself.
        waitFor(() -> "剩余1个课件".equals(unfinished.getText().toString()));
        return downloads;
    }

    /** 1.2 and 2.1 of course 1 fail for want of room, then 正在下载 is opened from the course page. */
    private DownloadDetailActivity twoFailedDownloads() throws Exception {
        login("13800000002", "123456");
        // Blocked after login and before the course opens, so both downloads below fail.
        File dir = blockDownloads();
        openCourse("1");
        // Lesson 1.2 is group 0, row 1 and lesson 2.1 is group 1, row 0 of course 1.
        download(0, 1);
        download(1, 0);
        ((View) find(course.getWindow().getDecorView(), "下载管理").getParent()).performClick();
        DownloadActivity downloads = next(DownloadActivity.class);
        TextView unfinished = downloads.findViewById(R.id.text_undownload_num);
        // 剩余2个课件 confirms both failed downloads are counted.
        waitFor(() -> "剩余2个课件".equals(unfinished.getText().toString()));
        downloads.findViewById(R.id.rl_downloading).performClick();
        DownloadDetailActivity detail = next(DownloadDetailActivity.class);
        waitFor(() -> row(detail, "1.2 学生观与教师观") != null && row(detail, "2.1 教育法") != null);
        // The folder is freed before returning so callers can retry; the rows stay failed until a
        // retry.
        assertTrue(dir.delete());
        return detail;
    }

    @Test
    public void reusedRowShowsItsOwnItemsCheck() throws Exception {
        DownloadDetailActivity detail = twoFailedDownloads();
        detail.findViewById(R.id.title_right).performClick();
        // title_right enters edit mode so the rows show checkboxes.
        idle();
        ((CheckBox) row(detail, "2.1 教育法").findViewById(R.id.checkbox)).setChecked(true);
        RecyclerView list = detail.findViewById(R.id.recycle_view_download_detail);
        // Binding position 0 into 2.1's holder simulates recycling. The checkbox must follow item
        // 0, and the delete count stays 删除(1) because only 2.1 is checked.
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row(detail, "2.1 教育法"));
        list.getAdapter().onBindViewHolder(holder, 0); // the row is reused for 1.2, which is not checked
        assertFalse(((CheckBox) holder.itemView.findViewById(R.id.checkbox)).isChecked());
        assertEquals("删除(1)", ((TextView) detail.findViewById(R.id.text_begin_all)).getText().toString());
    }

    @Test
    public void deleteAfterAnotherDownloadFinishesRemovesTheCheckedOne() throws Exception {
        DownloadDetailActivity detail = twoFailedDownloads();
        // Dialogs shown so far are counted so the two new quality choosers can be told apart. The
        // one at index shown is the first of them.
        int shown = ShadowDialog.getShownDialogs().size();
        detail.findViewById(R.id.text_begin_all).performClick(); // the course page asks for each quality
        waitFor(() -> ShadowDialog.getShownDialogs().size() == shown + 2);
        detail.findViewById(R.id.title_right).performClick();
        // Edit mode is entered and 2.1 checked while both choosers are still open.
        idle();
        ((CheckBox) row(detail, "2.1 教育法").findViewById(R.id.checkbox)).setChecked(true);
        find(ShadowDialog.getShownDialogs().get(shown).getWindow().getDecorView(), "下载").performClick(); // 1.2 only
        waitFor(() -> row(detail, "1.2 学生观与教师观") == null);
        // In edit mode this button deletes. After 1.2 has finished it must remove the checked 2.1,
        // leaving only the completed 1.2 in the database.
        detail.findViewById(R.id.text_begin_all).performClick();
        waitFor(() -> row(detail, "2.1 教育法") == null);
        assertEquals(1, DatabaseManager.getInstance().selectAll().size());
        assertEquals(AliyunDownloadMediaInfo.Status.Complete, DatabaseManager.getInstance().selectAll().get(0).getStatus());
    }

    @Test
    public void deletedDownloadStaysDeletedWhenAnotherFinishes() throws Exception {
        login("13800000002", "123456");
        openCourse("1");
        download(0, 1); // 1.2 学生观与教师观
        // Chapter 103 (lesson 1.2) must finish before 2.1 is started.
        waitFor(() -> saved("103") != null && saved("103").getProgress() == 100);
        lesson(1, 0).findViewById(R.id.img_download).performClick(); // 2.1 教育法
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        DownloadActivity downloads;
        synchronized (server().store()) { // the backend holds 2.1's file back while 1.2 is deleted
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下载").performClick();
            idle();
            downloads = openDownloads();
            waitFor(() -> row(downloads, "1.2 学生观与教师观") != null);
            row(downloads, "1.2 学生观与教师观").performLongClick();
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
            // The record is gone as soon as the deletion is confirmed.
            assertNull(saved("103"));
        }
        // Once 2.1 finishes and appears, 1.2's record must not have been written back.
        waitFor(() -> row(downloads, "2.1 教育法") != null);
        assertNull(saved("103"));
    }

    @Test
    public void downloadRecordsFollowTheUserWhoLogsIn() throws Exception {
        login("13800000002", "123456");
        // After logging in as user 2, logs in again as 13800000001 through LoginActivity with the
        // phone passed as an extra. The stored user id, which keys the download records read by
        // saved, must then be 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("phone", "13800000001");
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.edt_password_login)).setText("123456");
        screen.findViewById(R.id.text_login).performClick();
        waitFor(screen::isFinishing);
        assertEquals("1", PreferenceHelper.getUserId());
    }
}
