/*
 * Robolectric tests for the article screens, run against a stub server whose store the tests seed
 * and inspect. The first test seeds five articles, follows the home list's "more" link into the
 * paged article list, loads a second page and opens an article. The other two open an article
 * directly through openArticle and test collecting, commenting and the login and empty-text
 * checks. Each test reads the stub store to confirm what the screens sent. The static helpers item
 * and next are also imported by SearchTest.
 */
package com.telmelin.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorio.global.Constants;
import com.telmelin.AppTestBase;
import com.telmelin.R;
import com.telmelin.activity.HomeActivity;
import com.telmelin.activity.PhoneNumberActivity;
import com.telmelin.activity.WebViewActivity;
import com.telmelin.activity.course.CourseDissAndNoteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import stubserver.J;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8, articles: the article list (J18), an article with collect and comment (J19). */
public class ArticleTest extends AppTestBase {

    /** The item view at adapter position pos of a laid-out list (an XRecyclerView's headers count). */
    static View item(RecyclerView rv, int pos) {
        // The exact 1080 by 30000 pixel size gives the list room to lay out every row at once.
        // findViewHolderForAdapterPosition only finds holders that are laid out, so a small height
        // would leave later positions null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 30000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        // Fails with the position in the message when pos is past the end or was not laid out.
        assertNotNull("no item " + pos, h);
        return h.itemView;
    }

    /** Follows the screen's last start into the started activity. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Robolectric removes the intent from the started-activity queue, so a second call looks
        // at the start after this one.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // Builds the target from the captured intent so its extras reach the new screen, and setup
        // runs it through create, start and resume.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The "\A" delimiter makes the whole stream one token, so next returns the full UTF-8
            // body. An empty body makes next throw NoSuchElementException.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    @Test
    public void articleListPagesAndOpensAnArticle() throws Exception {
        Store store = server().store();
        // Seeds five category-1 articles whose createTime rises with n, so "新文章4" is the newest.
        // The assertion below expects it as the first article row.
        for (int n = 0; n < 5; n++) {
            store.insert("articles", "articleId", J.obj("categoryId", "1", "title", "新文章" + n, "thumb", "",
                    "tags", new String[0], "createTime", "2018-01-0" + (n + 1) + " 08:00", "body", "<p>正文</p>"));
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final RecyclerView homeList = home.findViewById(R.id.recycle_view_information);
        // Waits until the home list has loaded past its first row, because row 1 holds the "more"
        // link clicked next.
        waitFor(() -> homeList.getAdapter().getItemCount() > 1);
        item(homeList, 1).findViewById(R.id.text_more).performClick();

        InformationActivity list = next(home, InformationActivity.class);
        final RecyclerView rv = list.findViewById(R.id.xrecyclerview);
        // refresh header + banner header + 10 articles + load-more footer
        waitFor(() -> rv.getAdapter().getItemCount() == 13);
        assertEquals(View.VISIBLE, list.findViewById(R.id.banner_view).getVisibility());
        // Lays the list out before the idle scroll event, so the list has rows in place when it
        // decides whether to load the next page.
        item(rv, 0);
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // Fifteen items means twelve articles plus the three extras, so the second page added two.
        waitFor(() -> rv.getAdapter().getItemCount() == 15);
        assertEquals("新文章4", ((TextView) item(rv, 2).findViewById(R.id.text_title)).getText().toString());

        // Position 13 is the twelfth article row, after the two headers, and it is expected to
        // carry id "7".
        item(rv, 13).performClick();
        Intent i = shadowOf(list).getNextStartedActivity();
        assertEquals(InforDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("7", i.getStringExtra("id"));
    }

    private InforDetailActivity openArticle(String id) throws Exception {
        Intent intent = new Intent().putExtra("id", id);
        final InforDetailActivity a = Robolectric.buildActivity(InforDetailActivity.class, intent).setup().get();
        Store s = server().store();
        // Looks up the article's categoryId, then that category's name. The title matching this
        // name is the sign that the detail has loaded.
        String category = J.s(s.find("articleCategories", "categoryId", J.s(s.find("articles", "articleId", id), "categoryId")), "name");
        waitFor(() -> category.equals(String.valueOf(a.getTitle())));
        return a;
    }

    @Test
    public void readCollectAndCommentOnAnArticle() throws Exception {
        // Collecting is checked against userId "1" below, so this account is expected to be that
        // user.
        login("13800000001", "123456");
        final InforDetailActivity a = openArticle("2");
        WebView web = a.findViewById(R.id.web_view);
        String page = Constants.INFORMATION_DETAIL + "2";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // Fetches the same URL straight from the stub server, because the shadow WebView records
        // the URL but renders nothing.
        assertTrue(fetch(page).contains("综合素质备考"));

        final View collect = a.findViewById(R.id.text_collect);
        collect.performClick();
        // Each click toggles the selected state. The wait covers the server round trip before the
        // toast and the store record are checked.
        waitFor(collect::isSelected);
        assertEquals(a.getString(R.string.collect_succeed), ShadowToast.getTextOfLatestToast());
        assertNotNull(server().store().find("collects", o -> J.s(o, "objectId").equals("2")
                && J.s(o, "type").equals("article") && J.s(o, "userId").equals("1")));
        collect.performClick();
        waitFor(() -> !collect.isSelected());
        assertEquals(a.getString(R.string.collect_cancel), ShadowToast.getTextOfLatestToast());
        // The second click must remove the record, not just flip the view, so no collect for
        // object "2" remains.
        assertTrue(server().store().where("collects", "objectId", "2").isEmpty());

        a.findViewById(R.id.text_discuss).performClick();
        // The comment editor is started for a result, so the test replays its intent and later
        // hands the result back.
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        final CourseDissAndNoteActivity editor = Robolectric.buildActivity(CourseDissAndNoteActivity.class, i).setup().get();
        ((EditText) editor.findViewById(R.id.edit_content)).setText("三个月够用了");
        editor.findViewById(R.id.title_right).performClick();
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Blanking the page first means the next assertion passes only if the RESULT_OK handler
        // loads the article URL again.
        web.loadUrl("about:blank");
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertTrue(fetch(page).contains("三个月够用了"));

        // the page's "查看全部评论" opens the comment list
        ((InforDetailActivity.JShook) shadowOf(web).getJavascriptInterface("ArticleJSOCModel")).jsCallOCWithArticleId();
        // Calls the page's JavaScript bridge method directly in place of a tap inside the page,
        // then expects the comment list screen to open.
        WebViewActivity comments = next(a, WebViewActivity.class);
        assertEquals(a.getString(R.string.discuss_infor), String.valueOf(comments.getTitle()));
        String listUrl = shadowOf((WebView) comments.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(fetch(listUrl).contains("三个月够用了"));
    }

    @Test
    public void commentNeedsLoginAndText() throws Exception {
        InforDetailActivity a = openArticle("1");
        a.findViewById(R.id.text_discuss).performClick();
        // Without a login, the comment button sends the user to PhoneNumberActivity instead of the
        // editor.
        assertEquals(PhoneNumberActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        login("13800000002", "123456");
        // Reopens the article so that the new screen sees the logged-in state.
        a = openArticle("1");
        a.findViewById(R.id.text_discuss).performClick();
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        CourseDissAndNoteActivity editor = Robolectric.buildActivity(CourseDissAndNoteActivity.class, i).setup().get();
        ((EditText) editor.findViewById(R.id.edit_content)).setText("   ");
        editor.findViewById(R.id.title_right).performClick();
        // Text of only spaces counts as empty: the editor shows the toast and stays open.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // Article "1" still has exactly its two stored comments, so the rejected text reached no
        // server.
        assertEquals(2, server().store().where("comments", "targetId", "1").size());
    }
}
