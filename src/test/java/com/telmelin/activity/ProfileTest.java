/*
 * Covers profile editing, avatar upload, user pages, following, and the fans and following lists,
 * and holds the static helpers that MessageTest imports. The API helpers call the backend with the
 * stored token, a timestamp and a signature, then block for the first reply, so asserts see server
 * state. next, row, page, find and pickSheet do the system's and the user's part: they build the
 * activity a click started, bind list rows by hand, and click action sheet items. openMine,
 * ownPage and openProfile chain these into the common navigation paths, each waiting for its
 * screen to load.
 */
package com.telmelin.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrorio.global.Constants;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrorio.http.HttpUtils;
import com.calrorio.http.api.AppApi;
import com.calrorio.model.UnReadBean;
import com.calrorio.model.UserInfo;
import com.calrorio.model.UserMessage;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;
import com.telmelin.AppTestBase;
import com.telmelin.R;
import com.telmelin.fragment.fans.FansFragment;
import com.telmelin.fragment.fans.FollowFragment;
import com.telmelin.fragment.mine.course.MyCourseFragment;
import com.telmelin.fragment.mine.news.MyNewsFragment;

import stubserver.J;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.telmelin.activity.course.CourseTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, J09–J13: edit my profile and avatar, user pages, follow, fans and following. */
public class ProfileTest extends AppTestBase {

    /**
     * Creates an AppApi from HttpUtils' shared instance on each call.
     */
    static AppApi api() {
        return HttpUtils.getInstance().baseOnApi().createApi(AppApi.class);
    }

    /** The logged-in user as the backend now holds it. */
    static UserMessage me() {
        // Each signed call passes its own arguments, then the token and the time, and signs the
        // same values in the same order; here the only values are the token and the time.
        return api().getUserInfo(token(), Util.getTime(), Util.getSignature(token(), Util.getTime())).toBlocking().first().getData();
    }

    static String token() {
        // Reads the token from the stored user info, so a user must already be stored.
        return PreferenceHelper.getUserInfo().getToken();
    }

    /**
     * Makes the logged-in user follow user id and waits for the reply.
     */
    static void follow(String id) {
        api().addFollow(id, token(), Util.getTime(), Util.getSignature(id, token(), Util.getTime())).toBlocking().first();
    }

    static UserMessage show(String id) {
        return api().getUserShow(id, token(), Util.getTime(), Util.getSignature(id, token(), Util.getTime())).toBlocking().first().getData();
    }

    static UnReadBean unread() {
        return api().getUnRead(token(), Util.getTime(), Util.getSignature(token(), Util.getTime())).toBlocking().first().getData();
    }

    /** Starts the screen that from has just started, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        // Takes and consumes the last started intent; if nothing was started, i is null and the
        // next line throws NullPointerException.
        Intent i = shadowOf(from).getNextStartedActivity();
        try {
            // Builds the class named in the intent, passing that same intent, and runs setup, so
            // onCreate sees the extras the click put in. The cast to T is unchecked and fails only
            // where the caller assigns the result.
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test.
            throw new AssertionError(e);
        }
    }

    /** The n-th data row of the first XRecyclerView under root, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    static View row(View root, int n) {
        // Uses the first XRecyclerView found depth-first under root.
        RecyclerView rv = find(root, XRecyclerView.class);
        RecyclerView.Adapter a = rv.getAdapter();
        for (int p = 0; p < a.getItemCount(); p++) {
            // Header and footer positions are skipped without counting, and n counts down only
            // over data rows. With the refresh header at position 0, n = 2 skips data rows at
            // positions 1 and 2 and returns the one at position 3.
            if (a.getItemViewType(p) < Integer.MIN_VALUE + 1000 || n-- > 0) continue; // the list's own header/footer
            // Creates and binds a fresh holder outside the list, so the row exists even when the
            // list has not laid it out. Clicks on it reach whatever listeners the adapter sets
            // while binding.
            RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(p));
            a.bindViewHolder(h, p);
            return h.itemView;
        }
        // null means there are fewer than n + 1 data rows, which callers treat as not yet loaded.
        return null;
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The view of the activity's fragment of class cls. */
    static View page(FragmentActivity a, Class<?> cls) {
        // Returns the view of the first attached fragment of that class. It is null if no such
        // fragment is attached yet, or if the fragment has not created its view.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        return null;
    }

    static String text(View v, int id) {
        // Throws if id is missing from v or is not a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Hands the finished screen's result back to the screen that started it for a result. */
    static void answer(Activity caller, Activity done) {
        // Uses done's own start intent, so the shadow can match the request code the caller
        // started it with, and delivers done's result code and data to the caller.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    static String text(Activity a, int id) {
        return text(root(a), id);
    }

    /** Picks an item of the latest action sheet. */
    static void pickSheet(int position) {
        // Reads the most recently shown dialog, so the sheet must be the last dialog opened.
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = find(d.getWindow().getDecorView(), ListView.class);
        // Builds the item view through the adapter and passes position as both the position and
        // the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static <V extends View> V find(View v, Class<V> cls) {
        // Searches depth-first, checking the view itself before its children in order, so the
        // first match in layout order wins; returns null if nothing matches.
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Home → 我的, loaded. */
    static HomeActivity openMine() throws Exception {
        // Builds a fresh HomeActivity on each call; the 我的 tab counts as loaded once the user name
        // text is not empty.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb_mine).performClick();
        waitFor(() -> !text(home, R.id.text_user_name).isEmpty());
        return home;
    }

    /** Home → 我的 → the user's own page, with its feed and its courses in. */
    static MySelfActivity ownPage() throws Exception {
        HomeActivity home = openMine();
        home.findViewById(R.id.rl_user).performClick();
        MySelfActivity self = next(home);
        // The feed and the courses load separately, so the wait covers data row 1 of the feed and
        // row 0 of the courses.
        waitFor(() -> row(page(self, MyNewsFragment.class), 1) != null && row(page(self, MyCourseFragment.class), 0) != null);
        return self;
    }

    /** Home → 我的 → 设置 → 个人信息, loaded. */
    static UserMessageActivity openProfile(HomeActivity home) throws Exception {
        home.findViewById(R.id.rl_setting).performClick();
        SettingActivity setting = next(home);
        setting.findViewById(R.id.rl_user).performClick();
        UserMessageActivity profile = next(setting);
        // Waits for the nickname 小明, so this helper only finishes for the user logged in as
        // 13800000001.
        waitFor(() -> text(profile, R.id.text_user_nickname).equals("小明"));
        return profile;
    }

    @Test
    public void editProfile() throws Exception {
        login("13800000001", "123456");
        HomeActivity home = openMine();
        UserMessageActivity profile = openProfile(home);

        profile.findViewById(R.id.rl_user_nickname).performClick();
        NickNameActivity nick = next(profile);
        ((EditText) nick.findViewById(R.id.edt_nickname)).setText("小明同学");
        // title_r saves the nickname. Once the screen finishes, answer passes its result back to
        // the profile.
        nick.findViewById(R.id.title_r).performClick();
        waitFor(nick::isFinishing);
        answer(profile, nick);
        assertEquals("小明同学", text(profile, R.id.text_user_nickname));

        profile.findViewById(R.id.rl_user_sex).performClick();
        // Sheet item 1 stores sex 2 on the backend, which the profile shows as 女.
        pickSheet(1);
        waitFor(() -> "2".equals(me().getSex()));
        assertEquals("女", text(profile, R.id.text_user_sex));

        profile.findViewById(R.id.rl_user_work).performClick();
        UserJobActivity job = next(profile);
        // Row 5 bound means the job list has loaded; row 2, the third job, is saved as job id 3,
        // as checked below.
        waitFor(() -> row(root(job), 5) != null);
        row(root(job), 2).performClick();
        waitFor(job::isFinishing);
        answer(profile, job);
        assertEquals("公务员", text(profile, R.id.text_user_work));

        profile.findViewById(R.id.rl_user_address).performClick();
        ProvinceActivity province = next(profile);
        waitFor(() -> row(root(province), 5) != null);
        // Province row 2 and then city row 1 give 广东省 深圳市. Picking the city must finish both the
        // city screen and the province screen.
        row(root(province), 2).performClick();
        CityActivity city = next(province);
        waitFor(() -> row(root(city), 2) != null);
        row(root(city), 1).performClick();
        waitFor(city::isFinishing);
        assertTrue(province.isFinishing());
        // The profile shows the new address without answer being called.
        assertEquals("广东省 深圳市", text(profile, R.id.text_user_address));

        UserMessage saved = me();
        assertEquals("小明同学", saved.getNickname());
        assertEquals("3", saved.getJobId());
        assertEquals("广东省 深圳市", saved.getAreaName());
        // Home's 我的 tab must also pick up the new nickname.
        waitFor(() -> text(home, R.id.text_user_name).equals("小明同学"));
    }

    @Test
    public void changeAvatarFromCamera() throws Exception {
        login("13800000001", "123456");
        String before = me().getAvatar();
        // Grants camera and storage permissions up front, so choosing the camera goes straight to
        // the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = openMine();
        UserMessageActivity profile = openProfile(home);
        profile.findViewById(R.id.rl_user).performClick();
        pickSheet(0);
        Intent camera = shadowOf(profile).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes the photo the camera would produce, in one colour, then returns RESULT_OK with no
        // data.
        File photo = new File(Constants.UserIcon, "icon.png");
        writePng(photo, 0xff3366cc);
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a PNG in a different colour at the crop output path and keeps its bytes to
        // compare with the upload.
        byte[] cropped = writePng(new File(out.getPath()), 0xffcc3333);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String after = me().getAvatar();
        assertTrue(!after.equals(before));
        // Downloads the new avatar URL and requires it to match the cropped file byte for byte.
        // Because the two files differ in colour, this proves the cropped file was uploaded and
        // not the camera photo.
        assertTrue(Arrays.equals(cropped, new OkHttpClient().newCall(new Request.Builder().url(after).build()).execute().body().bytes()));
    }

    @Test
    public void nicknameMistakesLeaveProfileAsItWas() throws Exception {
        login("13800000001", "123456");
        UserMessageActivity profile = openProfile(openMine());
        profile.findViewById(R.id.rl_user_nickname).performClick();
        NickNameActivity nick = next(profile);
        EditText edit = nick.findViewById(R.id.edt_nickname);
        // Input of only two spaces must be refused straight away with 输入内容不能为空.
        edit.setText("  ");
        nick.findViewById(R.id.title_r).performClick();
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        // A nickname that another user already holds is refused by the backend, and the screen
        // stays open.
        edit.setText("李老师");
        nick.findViewById(R.id.title_r).performClick();
        waitFor(() -> "该昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(nick.isFinishing());
        // Going back leaves both the screen and the backend at 小明.
        nick.onBackPressed();
        answer(profile, nick);
        assertEquals("小明", text(profile, R.id.text_user_nickname));
        assertEquals("小明", me().getNickname());
    }

    @Test
    public void fansListNeedsLoadedUserData() throws Exception {
        UserInfo u = login("13800000001", "123456");
        // Stores the user with the token expired, so backend calls fail while the app still has
        // user info.
        u.setToken("expired");
        PreferenceHelper.setUserInfo(u);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb_mine).performClick();
        // Loading 我的 fails with 请先登录, so the user data never loads.
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        home.findViewById(R.id.rl_fans).performClick();
        // The fans row then shows 请检查网络连接 and must not start FansAndAttentionActivity, though
        // another screen may have been started.
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(home).getNextStartedActivity();
        assertTrue(started == null || !started.getComponent().getClassName().equals(FansAndAttentionActivity.class.getName()));
    }

    @Test
    public void userPageShowsHeaderFeedAndCourses() throws Exception {
        login("13800000001", "123456");
        MySelfActivity self = ownPage();
        waitFor(() -> text(self, R.id.text_user_name).equals("小明"));
        assertEquals("LV3", text(self, R.id.text_level_num));
        // On one's own page the follow button is hidden.
        assertEquals(View.GONE, self.findViewById(R.id.ll_add_follow).getVisibility());
        // Feed data row 1 opens a user page, and that page must load 李老师.
        row(page(self, MyNewsFragment.class), 1).performClick();
        MySelfActivity teacher = next(self);
        waitFor(() -> text(teacher, R.id.text_user_name).equals("李老师"));
    }

    @Test
    public void userPageListsEmptiedMeanwhileClearOnRefresh() throws Exception {
        login("13800000001", "123456");
        MySelfActivity self = ownPage();
        // Empties every track and enrolment in the store while the page still shows them. Each
        // tab's refresh must then show the empty view and leave no data rows.
        server().store().remove("tracks", t -> true);
        server().store().remove("enrolments", e -> true);
        for (Class<?> tab : Arrays.asList(MyNewsFragment.class, MyCourseFragment.class)) {
            View p = page(self, tab);
            pull(p);
            waitFor(() -> p.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
            assertEquals(null, row(p, 0));
        }
    }

    @Test
    public void userPageListsLoadAgainAfterAFailure() throws Exception {
        login("13800000001", "123456");
        MySelfActivity self = ownPage();
        // the account is gone from the backend for a while: its lists fail to load
        JsonObject me = server().store().find("users", "userId", "1");
        // Removes by identity, so exactly this object goes and the same object can be inserted
        // again later.
        server().store().remove("users", u -> u == me);
        SwipeRefreshLayout swipe = page(self, MyNewsFragment.class).findViewById(R.id.swipe_layout);
        pull(page(self, MyNewsFragment.class));
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The failed refresh must stop the spinner.
        assertFalse(swipe.isRefreshing());
        RecyclerView courses = find(page(self, MyCourseFragment.class), XRecyclerView.class);
        // Counts the toasts first, so the wait below can detect a new one.
        int toasts = ShadowToast.shownToastCount();
        rows(courses);
        // Reports an idle scroll state directly, which makes the list check whether to load more.
        courses.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // back again: scrolling to the end loads more once more
        server().store().insert("users", null, me);
        rows(courses);
        courses.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        ArrayList<View> noMore = new ArrayList<>();
        // Repeats until the list shows 没有更多了, searching its views by text after calling rows each
        // time.
        waitFor(() -> {
            rows(courses).size();
            courses.findViewsWithText(noMore, "没有更多了", View.FIND_VIEWS_WITH_TEXT);
            return !noMore.isEmpty();
        });
    }

    /** Pulls the page's swipe layout down, as a user refreshes. */
    static void pull(View page) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(page.findViewById(R.id.swipe_layout), "mListener")).onRefresh();
    }

    @Test
    public void followAndUnfollowUser() throws Exception {
        login("13800000001", "123456");
        HomeActivity home = openMine();
        Bundle b = new Bundle();
        b.putString("userid", "3");
        // Starts user 3's page through the activity's own actionStart, then builds it with next.
        MySelfActivity.actionStart(home, b);
        MySelfActivity other = next(home);
        waitFor(() -> text(other, R.id.text_user_name).equals("阿华"));
        other.findViewById(R.id.ll_add_follow).performClick();
        waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // After following, img_more is shown; home's follow count is 2, and user 3 has one
        // follower.
        assertEquals(View.VISIBLE, other.findViewById(R.id.img_more).getVisibility());
        assertEquals("2", text(home, R.id.text_my_follow));
        assertEquals(1, show("3").getFollower());

        other.findViewById(R.id.img_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.text_cancel_follow).performClick();
        // Cancelling the follow from the popup brings the follow button back and restores both
        // counts.
        waitFor(() -> other.findViewById(R.id.ll_add_follow).getVisibility() == View.VISIBLE);
        assertEquals("1", text(home, R.id.text_my_follow));
        assertEquals(0, show("3").getFollower());
    }

    @Test
    public void fansAndFollowingListsOpenUserPages() throws Exception {
        login("13800000003", "123456");
        // User 3 follows user 1, so user 1 has a new fan.
        follow("1");
        login("13800000001", "123456");
        HomeActivity home = openMine();
        // Home must show the new-fan marker before the lists are opened.
        waitFor(() -> home.findViewById(R.id.text_read_fans).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.rl_fans).performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        // Keeps the controller, so the lifecycle can be driven later in the test.
        ActivityController<FansAndAttentionActivity> c = Robolectric.buildActivity(FansAndAttentionActivity.class, i).setup();
        FansAndAttentionActivity lists = c.get();
        waitFor(() -> row(page(lists, FansFragment.class), 1) != null);
        assertEquals(View.VISIBLE, find(((TabLayout) lists.findViewById(R.id.tab_layout)).getTabAt(0).getCustomView(), ImageView.class).getVisibility());
        assertEquals("阿华", text(row(page(lists, FansFragment.class), 0), R.id.text_user_name));
        // Opening the fans tab must clear the backend's unread fan count.
        assertEquals(0, unread().getFollower());

        waitFor(() -> row(page(lists, FollowFragment.class), 0) != null);
        row(page(lists, FollowFragment.class), 0).performClick();
        MySelfActivity teacher = next(lists);
        waitFor(() -> text(teacher, R.id.text_user_name).equals("李老师"));
        // back on the lists, a refresh of the follow tab still lists my follows
        follow("3");
        // Drives the full pause, stop, restart, start and resume sequence, as happens on coming
        // back from the teacher's page.
        c.pause().stop().restart().start().resume();
        find(page(lists, FollowFragment.class), XRecyclerView.class).setRefreshing(true);
        waitFor(() -> row(page(lists, FollowFragment.class), 1) != null);
        // After the refresh, user 3 is listed first and a second row follows.
        assertEquals("阿华", text(row(page(lists, FollowFragment.class), 0), R.id.text_user_name));
    }

    @Test
    public void fansAndFollowingAskAgainForAPageThatFailed() throws Exception {
        // Copies user 3 eleven times under new ids. Each copy both follows and is followed by user
        // 1, so both lists exceed one page of 10.
        for (int n = 0; n < 11; n++) {
            JsonObject u = server().store().find("users", "userId", "3").deepCopy();
            u.remove("userId");
            String id = server().store().insert("users", "userId", u).get("userId").getAsString();
            server().store().insert("follows", null, J.obj("followerId", id, "followingId", "1"));
            server().store().insert("follows", null, J.obj("followerId", "1", "followingId", id));
        }
        login("13800000001", "123456");
        // Opens the lists directly for user id 1, with no screen that started them.
        FansAndAttentionActivity lists = Robolectric.buildActivity(FansAndAttentionActivity.class, new Intent().putExtra("userid", "1")).setup().get();
        for (Class<?> tab : Arrays.asList(FansFragment.class, FollowFragment.class)) {
            // Each list first shows one full page of ten rows.
            waitFor(() -> rows(find(page(lists, tab), XRecyclerView.class)).size() == 10);
            RecyclerView list = find(page(lists, tab), XRecyclerView.class);
            // the account is gone from the backend for a while: the second page fails, then comes
            JsonObject me = server().store().find("users", "userId", "1");
            server().store().remove("users", u -> u == me);
            int toasts = ShadowToast.shownToastCount();
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            server().store().insert("users", null, me);
            rows(list);
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            // After the retried second page succeeds, the list holds 12 rows.
            waitFor(() -> rows(list).size() == 12);
        }
    }

    static byte[] writePng(File f, int argb) throws Exception {
        // Creates the parent directories, fills a 40x40 image with one ARGB colour, writes it as a
        // PNG and returns the bytes of the file as written.
        f.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 40; y++) img.setRGB(x, y, argb);
        ImageIO.write(img, "png", f);
        return Files.readAllBytes(f.toPath());
    }
}
