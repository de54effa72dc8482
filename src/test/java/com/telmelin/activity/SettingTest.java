/*
 * Drives the settings area end to end under Robolectric, against the stub backend and store that
 * AppTestBase provides. Most tests log in, open 设置 from the home screen's 我的 tab, and then follow
 * each screen the app starts by taking the next started intent and building that activity with it.
 * Small helpers search a dialog's decor view by text or by type, and force a RecyclerView to lay
 * out so that its view holders exist. Results are checked in three places: the saved preferences,
 * the cache folder on disk, and the backend's stored records, such as feedback and users.
 */
package com.telmelin.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calrorio.event.MessageEvent;
import com.calrorio.global.Constants;
import com.calrorio.http.HttpUtils;
import com.calrorio.http.api.AppApi;
import com.calrorio.model.CoursePublicBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;
import com.google.gson.JsonObject;
import com.telmelin.AppTestBase;
import com.telmelin.R;
import com.telmelin.WBShareActivity;
import com.telmelin.activity.course.CourseProjectActivity;
import com.telmelin.wxapi.WXEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import stubserver.J;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14: settings (J53, J54), feedback (J55), about us (J56), sharing (J57), the SDK callback screens. */
public class SettingTest extends AppTestBase {

    /** Starts the screen that from has just started, as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent from the shadow's queue, so calling this twice
        // for one start fails on the null check.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the started intent, so
        // the new screen receives the extras the app sent.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for the first TextView, buttons included, whose whole text equals the
     * given text; returns null when nothing matches, so a caller's performClick then fails.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View dialogView() {
        // The latest dialog is the one most recently shown; the visibility check fails if it was
        // already dismissed.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d.getWindow().getDecorView();
    }

    /** Logged in as 小明: 首页 → 我的 → 设置. */
    private SettingActivity openSettings() throws Exception {
        login("13800000001", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb_mine).performClick();
        // Waits until the 我的 tab has filled in the user's name, so the profile answer has arrived
        // before 设置 is clicked.
        waitFor(() -> !text(home, R.id.text_user_name).isEmpty());
        home.findViewById(R.id.rl_setting).performClick();
        return next(home, SettingActivity.class);
    }

    @Test
    public void networkSwitchesAreKeptAcrossStarts() throws Exception {
        SettingActivity setting = openSettings();
        CheckBox download = setting.findViewById(R.id.check_down_without_wifi);
        CheckBox play = setting.findViewById(R.id.check_play_without_wifi);
        CheckBox resume = setting.findViewById(R.id.check_play_self);
        // The starting states (off, on, off) match the defaults passed to getBoolean further down.
        assertFalse(download.isChecked());
        assertTrue(play.isChecked());
        assertFalse(resume.isChecked());
        // Each click flips one box: download goes false to true, play goes true to false, and
        // resume goes false to true.
        download.performClick();
        play.performClick();
        resume.performClick();
        setting.finish();

        // the player and the downloads read the same keys
        assertTrue(PreferenceHelper.getBoolean("is_download_without_wifi", false));
        // Every default here is the opposite of the expected value, so a key that was never
        // written makes the assert fail.
        assertFalse(PreferenceHelper.getBoolean("is_play_without_wifi", true));
        assertTrue(PreferenceHelper.getBoolean("is_play_self", false));
        // A fresh activity with the same extras reads the stored switches at start, which shows
        // they outlast the first screen.
        Intent again = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtras(setting.getIntent());
        SettingActivity second = Robolectric.buildActivity(SettingActivity.class, again).setup().get();
        assertTrue(((CheckBox) second.findViewById(R.id.check_down_without_wifi)).isChecked());
        assertFalse(((CheckBox) second.findViewById(R.id.check_play_without_wifi)).isChecked());
        assertTrue(((CheckBox) second.findViewById(R.id.check_play_self)).isChecked());
    }

    @Test
    public void clearingTheImageCacheEmptiesItsFolder() throws Exception {
        File cache = new File(Constants.ImageCachePath);
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "cached.0"))) {
            // Writes 2 × 1024 × 1024 = 2097152 bytes, which the screen is expected to show as
            // 2.0M.
            out.write(new byte[2 * 1024 * 1024]);
        }
        SettingActivity setting = openSettings();
        assertEquals("2.0M", text(setting, R.id.text_cache_size));

        setting.findViewById(R.id.rl_cache_clear).performClick();
        // Cancelling the confirm dialog must leave both the files and the label unchanged.
        find(dialogView(), "取消").performClick();
        assertEquals("2.0M", text(setting, R.id.text_cache_size));
        setting.findViewById(R.id.rl_cache_clear).performClick();
        find(dialogView(), "确定").performClick();
        // The label drops to 0.0M at once. The files themselves are checked with waitFor, because
        // their deletion is not awaited here.
        assertEquals("0.0M", text(setting, R.id.text_cache_size));
        // Glide's disk cache is that folder: its clearing empties it
        waitFor(() -> !new File(cache, "cached.0").exists());
        // A new screen measures the folder again, so 0.0M here confirms the folder really is
        // empty.
        SettingActivity second = Robolectric.buildActivity(SettingActivity.class, setting.getIntent()).setup().get();
        assertEquals("0.0M", text(second, R.id.text_cache_size));
    }

    /** Adds screenshot n (0-based) through 相册 and the crop screen, as the system would answer them. */
    private void addImage(MessageOnlineActivity screen, RecyclerView strip, int n) throws Exception {
        // After n images the add tile sits at position n, so clicking item n opens the source
        // dialog.
        item(strip, n).performClick();
        ListView items = findList(dialogView());
        // Item 1 of the dialog's list is taken as 相册, which must start an ACTION_PICK intent.
        items.performItemClick(items.getChildAt(1), 1, 1);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick with a content URI, as the gallery would.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No crop app runs, so the test writes a file at the crop's EXTRA_OUTPUT path itself
        // before reporting success.
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            f.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The counter shows how many more images are allowed: for n = 0 it reads 2, and for n = 2
        // it reads 0.
        String left = screen.getString(R.string.text_number, String.valueOf(2 - n));
        waitFor(() -> left.equals(text(screen, R.id.text_img_num)));
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View item(RecyclerView rv, int pos) {
        // Measuring and laying out at 1080 × 30000 exactly makes the recycler bind its items;
        // without a layout, findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 30000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    @Test
    public void feedbackWithThreeScreenshotsAndTheReply() throws Exception {
        // Grants storage and camera permissions up front, so the app's permission checks pass
        // while images are being added.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        SettingActivity setting = openSettings();
        setting.findViewById(R.id.rl_post_suggest).performClick();
        MessageOnlineActivity screen = next(setting, MessageOnlineActivity.class);
        RecyclerView list = screen.findViewById(R.id.xrecyclerview);
        // refresh header + form header + the seeded feedback
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Adapter position 2 is the seeded feedback, after the refresh header at 0 and the form
        // header at 1.
        assertEquals("示例学堂工作人员：感谢建议，我们会在后续版本中考虑。",
                ((TextView) item(list, 2).findViewById(R.id.text_master_reply)).getText().toString());

        RecyclerView strip = screen.findViewById(R.id.recycle_add);
        for (int n = 0; n < 3; n++) addImage(screen, strip, n);
        // three images and no add tile left
        assertEquals(3, strip.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, item(strip, 2).findViewById(R.id.img_delete).getVisibility());
        ((TextView) screen.findViewById(R.id.rb_other)).performClick();
        ((EditText) screen.findViewById(R.id.edt_suggest)).setText("  视频能否倍速播放？ ");
        ((EditText) screen.findViewById(R.id.edt_email)).setText("me@example.com");
        // Submits with type 其他, trimmed text, an email contact and three images, after which the
        // list grows by one.
        screen.findViewById(R.id.text_commit).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 4);

        // The content is found without its leading and trailing spaces, which shows the app trims
        // the text before sending it.
        JsonObject stored = server().store().find("feedback", f -> J.s(f, "content").equals("视频能否倍速播放？"));
        assertEquals("4", J.s(stored, "type"));
        assertEquals("me@example.com", J.s(stored, "contact"));
        assertEquals(3, stored.getAsJsonArray("images").size());
        // Each uploaded image is stored as a path that starts with attachment/.
        assertTrue(stored.getAsJsonArray("images").get(0).getAsString().startsWith("attachment/"));
        // the form is reset; the new feedback is listed, newest first, without a reply
        assertEquals("", text(screen, R.id.edt_suggest));
        // The strip is back to a single item, the add tile.
        assertEquals(1, strip.getAdapter().getItemCount());
        // Position 2 now holds the new feedback, which pushes the seeded one down.
        View mine = item(list, 2);
        assertEquals("视频能否倍速播放？", ((TextView) mine.findViewById(R.id.text_user_suggest)).getText().toString());
        assertEquals(View.GONE, mine.findViewById(R.id.text_master_reply).getVisibility());
        // the next feedback starts with no images
        assertEquals(screen.getString(R.string.text_number, "3"), text(screen, R.id.text_img_num));
        ((EditText) screen.findViewById(R.id.edt_suggest)).setText("题库能否离线做题？");
        // A second submission with only text must be stored with an empty images array.
        screen.findViewById(R.id.text_commit).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(0, server().store().find("feedback", f -> J.s(f, "content").equals("题库能否离线做题？")).getAsJsonArray("images").size());
    }

    @Test
    public void feedbackWithoutTextIsRefused() throws Exception {
        SettingActivity setting = openSettings();
        setting.findViewById(R.id.rl_post_suggest).performClick();
        MessageOnlineActivity screen = next(setting, MessageOnlineActivity.class);
        RecyclerView list = screen.findViewById(R.id.xrecyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        ((EditText) screen.findViewById(R.id.edt_suggest)).setText("   ");
        screen.findViewById(R.id.text_commit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // Only the seeded feedback remains in the store, so nothing was sent.
        assertEquals(1, server().store().all("feedback").size());
    }

    @Test
    public void aboutUsShowsTheVersionAndOpensTheAgreement() throws Exception {
        SettingActivity setting = openSettings();
        setting.findViewById(R.id.rl_about_us).performClick();
        AboutUsActivity about = next(setting, AboutUsActivity.class);
        // The version label is expected to read V1.0.0.
        assertEquals("V1.0.0", text(about, R.id.text_version));

        about.findViewById(R.id.text_user_agreement).performClick();
        WebViewActivity web = next(about, WebViewActivity.class);
        assertEquals(web.getString(R.string.user_service_agreement), web.getTitle().toString());
        // The WebView's last loaded URL is fetched over HTTP from the stub server, to check that
        // it serves the agreement page.
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(fetch(url).contains("示例学堂用户协议"));
    }

    /**
     * Reads the whole response as one string: with the \A delimiter, Scanner's next() returns all
     * the input. An empty body throws NoSuchElementException.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    @Test
    public void sharingACourseSendsItsPage() throws Exception {
        login("13800000001", "123456");
        // The token and a timestamp are signed the same way the app signs them, to fetch course 2
        // as the bean the course list would pass on.
        String token = PreferenceHelper.getUserInfo().getToken(), time = Util.getTime();
        CoursePublicBean bean = HttpUtils.getInstance().baseOnApi().createApi(AppApi.class)
                .getCoursePublic("2", token, time, Util.getSignature("2", token, time)).toBlocking().first().getData();
        Bundle bundle = new Bundle();
        bundle.putSerializable("coursePublicBean", bean);
        // actionStart starts from the application context, so the started intent is read from the
        // application's shadow and not from an activity's.
        CourseProjectActivity.actionStart(RuntimeEnvironment.getApplication(), bundle);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CourseProjectActivity course = Robolectric.buildActivity(CourseProjectActivity.class, start).setup().get();

        course.findViewById(R.id.img_share).performClick();
        dialogView().findViewById(R.id.ll_friends).performClick();
        // The share goes through a chooser, and the SEND intent it wraps is carried in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(course).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String link = Constants.H5_COMMON + "course/2";
        // The expected text is the title, then the title again, then the page link, joined by
        // newlines.
        assertEquals(bean.getTitle() + "\n" + bean.getTitle() + "\n" + link, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(course.getString(R.string.core_share_done), ShadowToast.getTextOfLatestToast());
        // The shared link must resolve on the stub server to a page that contains the course
        // title.
        assertTrue(fetch(link).contains(bean.getTitle()));
    }

    @Test
    public void pushTokenIsSentAfterLogin() throws Exception {
        // the push service registers the device through the receiver that the manifest declares
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.huawei.android.push.intent.REGISTRATION").putExtra("device_token", "hw-token-1"));
        // Idling the main looper delivers the broadcast before the home screen is built.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The home screen is created before login, and the login event is posted only after that;
        // the upload is then checked in the store.
        Robolectric.buildActivity(HomeActivity.class).setup();
        login("13800000001", "123456");
        EventBus.getDefault().post(new MessageEvent<>("login_sucess"));
        // Waits until the users record for id 1 holds the registered device token.
        waitFor(() -> "hw-token-1".equals(J.s(server().store().find("users", "userId", "1"), "deviceToken")));
    }

    @Test
    public void weChatAndWeiboCallbacksCloseAtOnce() {
        // Each callback screen must already be finishing right after setup.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(WBShareActivity.class).setup().get().isFinishing());
    }
}
