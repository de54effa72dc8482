/*
 * Tests private messages, notifications and push handling against the stub backend, reusing
 * ProfileTest's helpers for navigation, row binding and blocking API calls. Each test logs in with
 * seeded phone numbers and sometimes switches accounts midway, so that one user's action shows up
 * for another. Screen checks bind list rows through row and page. Backend checks call the API
 * directly, so they read server state rather than what a screen shows. The push test hands intents
 * straight to the receiver, then pauses and resumes HomeActivity to see what it starts.
 */
package com.telmelin.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.calrorio.model.NotificationBean;
import com.calrorio.model.ResultBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telmelin.AppTestBase;
import com.telmelin.HuaWeiPushReciver;
import com.telmelin.R;
import com.telmelin.activity.course.AnswerDetailActivity;
import com.telmelin.fragment.email.EmailFragment;
import com.telmelin.fragment.email.NotificationFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import stubserver.Users;

import static com.telmelin.activity.ProfileTest.api;
import static com.telmelin.activity.course.CourseTest.loadMoreFailsUntilLoggedInAgain;
import static com.telmelin.activity.ProfileTest.find;
import static com.telmelin.activity.ProfileTest.follow;
import static com.telmelin.activity.ProfileTest.next;
import static com.telmelin.activity.ProfileTest.openMine;
import static com.telmelin.activity.ProfileTest.page;
import static com.telmelin.activity.ProfileTest.pickSheet;
import static com.telmelin.activity.ProfileTest.root;
import static com.telmelin.activity.ProfileTest.row;
import static com.telmelin.activity.ProfileTest.text;
import static com.telmelin.activity.ProfileTest.token;
import static com.telmelin.activity.ProfileTest.unread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, J14–J16: private messages, notifications and the push target. */
public class MessageTest extends AppTestBase {

    /** The unread dot of tab i of a two-tab screen. */
    static int dot(android.app.Activity a, int i) {
        // Returns the visibility of the first ImageView inside tab i's custom view. A tab with no
        // custom view, or with no ImageView in it, makes find return null, and this line then
        // throws.
        return find(((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(i).getCustomView(), ImageView.class).getVisibility();
    }

    /** Home → 我的 → 消息 (the 私信 tab). */
    static EmailAndMessageActivity openMessages() throws Exception {
        // openMine leaves the 我的 tab loaded, so the rl_email row is present to click.
        HomeActivity home = openMine();
        home.findViewById(R.id.rl_email).performClick();
        // The returned box is a live activity, set up with the intent that the click produced.
        return next(home);
    }

    @Test
    public void sendAndReadPrivateMessages() throws Exception {
        login("13800000001", "123456");
        EmailAndMessageActivity box = openMessages();
        // The conversation list fills after a network load, so the test waits for its first row to
        // bind.
        waitFor(() -> row(page(box, EmailFragment.class), 0) != null);
        View chat = row(page(box, EmailFragment.class), 0);
        assertEquals("李老师", text(chat, R.id.text_user_name));
        // Before the conversation is opened, its row shows one unread message.
        assertEquals("1", text(chat, R.id.text_not_read));
        chat.performClick();
        EmailDetailActivity detail = next(box);
        waitFor(() -> row(root(detail), 2) != null);
        assertEquals("先把真题做一遍，再看错题对应的知识点。", text(row(root(detail), 2), R.id.text_content));
        // Opening the conversation must mark it read on the backend, so the unread message count
        // drops to zero.
        assertEquals(0, unread().getMessage());

        ((EditText) detail.findViewById(R.id.edt_message)).setText("好的，谢谢老师");
        detail.findViewById(R.id.text_send).performClick();
        // Row 3 exists only once the sent message has been appended below the three earlier ones.
        waitFor(() -> row(root(detail), 3) != null);
        assertEquals("好的，谢谢老师", text(row(root(detail), 3), R.id.text_content));
        // A successful send must clear the input.
        assertEquals("", text(detail, R.id.edt_message));

        // Switches to the recipient account; its 我的 tab must show the unread marker before the box
        // is opened.
        login("13800000002", "123456");
        HomeActivity home = openMine();
        waitFor(() -> home.findViewById(R.id.text_read_email).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.rl_email).performClick();
        EmailAndMessageActivity other = next(home);
        waitFor(() -> row(page(other, EmailFragment.class), 0) != null);
        // The private-message tab is index 1, since pager item 0 is the notification page; its dot
        // must be visible.
        assertEquals(View.VISIBLE, dot(other, 1));
        // The conversation row shows the latest message, the reply just sent, in text_user_job.
        assertEquals("好的，谢谢老师", text(row(page(other, EmailFragment.class), 0), R.id.text_user_job));
    }

    @Test
    public void olderMessagesComeAfterAnOfflinePullAndTheDraftStays() throws Exception {
        login("13800000001", "123456");
        // Sends ten messages to user 2 through the API, each with a fresh timestamp and a
        // signature over the same arguments plus token and time. toBlocking().first() waits for
        // each reply, so all ten exist before the screen opens.
        for (int n = 1; n <= 10; n++) {
            String t = Util.getTime();
            api().sendEmail("2", "第" + n + "条", token(), t, Util.getSignature("2", "第" + n + "条", token(), t)).toBlocking().first();
        }
        EmailAndMessageActivity box = openMessages();
        waitFor(() -> row(page(box, EmailFragment.class), 0) != null);
        row(page(box, EmailFragment.class), 0).performClick();
        EmailDetailActivity detail = next(box);
        // Row 9 being bound means all ten sent messages are shown, and the oldest of them, 第1条,
        // sits at row 0.
        waitFor(() -> row(root(detail), 9) != null);
        assertEquals("第1条", text(row(root(detail), 0), R.id.text_content));
        ((EditText) detail.findViewById(R.id.edt_message)).setText("草稿");

        XRecyclerView chat = detail.findViewById(R.id.recycle_email_detail);
        ConnectivityManager cm = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored after the offline pull.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the pull must only show the no-network toast, checked on the
        // next line, without loading anything.
        shadowOf(cm).setActiveNetworkInfo(null);
        chat.setRefreshing(true);
        assertEquals(detail.getString(R.string.have_no_network), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
        // A second pull with the network restored loads the older page.
        chat.setRefreshing(true);
        // the older page is the seed's three messages, put above the newer ten
        waitFor(() -> row(root(detail), 12) != null);
        // The earliest seed message now heads the list, and the draft in the input has survived
        // both pulls.
        assertEquals("你好，备考有什么问题可以随时问我。", text(row(root(detail), 0), R.id.text_content));
        assertEquals("草稿", text(detail, R.id.edt_message));
    }

    @Test
    public void deleteConversationAndEmptyMessage() throws Exception {
        login("13800000001", "123456");
        EmailAndMessageActivity box = openMessages();
        waitFor(() -> row(page(box, EmailFragment.class), 0) != null);
        row(page(box, EmailFragment.class), 0).performClick();
        EmailDetailActivity detail = next(box);
        waitFor(() -> row(root(detail), 2) != null);
        // Sending with an empty input must be refused with the toast 请输入私信内容.
        detail.findViewById(R.id.text_send).performClick();
        waitFor(() -> "请输入私信内容".equals(ShadowToast.getTextOfLatestToast()));

        // A long click on the conversation opens an action sheet, and item 0 deletes the
        // conversation.
        row(page(box, EmailFragment.class), 0).performLongClick();
        pickSheet(0);
        waitFor(() -> row(page(box, EmailFragment.class), 0) == null);
        // Confirms on the backend as well that no conversations remain for this user.
        assertEquals(0, api().getEmail(token(), Util.getTime(), Util.getSignature(token(), Util.getTime()))
                .toBlocking().first().getData().getList().size());
    }

    static ResultBean<NotificationBean> notices() {
        return api().getNotificationList("1", "10", token(), Util.getTime(), Util.getSignature("1", "10", token(), Util.getTime()))
                .toBlocking().first().getData();
    }

    @Test
    public void readNotificationsAndOpenTheirTargets() throws Exception {
        // User 3 follows user 1 and user 2 answers question 2, so user 1 gets a follow notice and
        // an answer notice.
        login("13800000003", "123456");
        follow("1");
        login("13800000002", "123456");
        api().commitMyAnswer("2", "先看考纲", token(), Util.getTime(), Util.getSignature("2", "先看考纲", token(), Util.getTime())).toBlocking().first();
        login("13800000001", "123456");
        EmailAndMessageActivity box = openMessages();
        ((ViewPager) box.findViewById(R.id.vp_fans_follow)).setCurrentItem(0);
        // Waiting for data row 3 means at least four notices are bound.
        waitFor(() -> row(page(box, NotificationFragment.class), 3) != null);
        assertEquals(View.VISIBLE, dot(box, 0));
        // The answer notice is listed first.
        assertEquals("李老师 回答了你的问题：教育知识与能力要背哪些内容？", text(row(page(box, NotificationFragment.class), 0), R.id.text_title));
        row(page(box, NotificationFragment.class), 0).performClick();
        AnswerDetailActivity answer = next(box);
        // Clicking it starts AnswerDetailActivity for question 2, the question that was answered.
        assertEquals("2", answer.getIntent().getStringExtra("question_id"));
        row(page(box, NotificationFragment.class), 1).performClick();
        FansAndAttentionActivity fans = next(box);
        // The follow notice opens the fans list of the logged-in user, compared through the
        // activity's userId field.
        assertEquals(PreferenceHelper.getUserId(), fans.userId);
        // After the two notices are opened, the backend's unread notification count must settle at
        // 2.
        waitFor(() -> unread().getNotification() == 2);

        // text_all marks every notice read: the dot hides at once, and the backend count then
        // reaches 0.
        box.findViewById(R.id.text_all).performClick();
        assertEquals(View.GONE, dot(box, 0));
        waitFor(() -> unread().getNotification() == 0);
    }

    @Test
    public void notificationsAskAgainForAPageThatFailed() throws Exception {
        // Adds eleven follower notices for user 1, one more than the page size of 10, so a second
        // page exists.
        for (int n = 0; n < 11; n++) Users.notify(server().store(), "1", "follower", "3", "新的关注", "阿华 关注了你");
        login("13800000001", "123456");
        EmailAndMessageActivity box = openMessages();
        ((ViewPager) box.findViewById(R.id.vp_fans_follow)).setCurrentItem(0);
        waitFor(() -> page(box, NotificationFragment.class) != null);
        RecyclerView list = find(page(box, NotificationFragment.class), XRecyclerView.class);
        // refresh header, 10 notices, load-more footer
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // the session runs out: the second page fails, then comes after a new login
        loadMoreFailsUntilLoggedInAgain(list);
        // Once the retry succeeds, the list holds every notice plus its header and footer rows.
        waitFor(() -> list.getAdapter().getItemCount() == 2 + notices().getCount());
    }

    /** A push message as the push service hands it to the app's receiver. */
    static void push(String type, String id) {
        // Builds the payload as JSON with objectType and objectId, encoded as UTF-8 bytes under
        // msg_data. It is delivered by calling onReceive directly with the application context
        // instead of broadcasting it.
        Intent i = new Intent("com.huawei.android.push.intent.RECEIVE")
                .putExtra("msg_data", ("{\"objectType\":\"" + type + "\",\"objectId\":\"" + id + "\"}").getBytes(StandardCharsets.UTF_8));
        new HuaWeiPushReciver().onReceive(RuntimeEnvironment.getApplication(), i);
    }

    @Test
    public void pushTargetOpensOnce() throws Exception {
        login("13800000001", "123456");
        // The push arrives before HomeActivity exists, so setting up the activity must start the
        // answer screen for question 1.
        push("question", "1");
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        Intent answer = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(AnswerDetailActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("1", answer.getStringExtra("question_id"));
        // A further pause and resume must start nothing, so a push target opens only once.
        c.pause().resume();
        assertNull(shadowOf(c.get()).getNextStartedActivity());

        c.pause();
        // A push received while the activity is paused is acted on at the next resume.
        push("follower", "3");
        c.resume();
        Intent fans = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(FansAndAttentionActivity.class.getName(), fans.getComponent().getClassName());
        // The fans screen opens for the logged-in user 1, not for the pushed id 3.
        assertEquals("1", fans.getStringExtra("userid"));

        c.pause();
        push("text", "9");
        c.resume();
        // This start is read from the application's shadow rather than the activity's, and it must
        // open the message box at position 0.
        Intent box = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EmailAndMessageActivity.class.getName(), box.getComponent().getClassName());
        assertEquals(0, box.getIntExtra("position", -1));

        // With the stored user info removed, a push must open nothing, and the stored objectType
        // must be cleared to empty.
        PreferenceHelper.remove(PreferenceHelper.USERINFO);
        c.pause();
        push("question", "1");
        c.resume();
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        assertEquals("", PreferenceHelper.getString("objectType", ""));
    }
}
