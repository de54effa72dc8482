/*
 * Robolectric tests for search: the hot-word tags, the result count with its course and article
 * lists, and the "more results" screen with paging and a new keyword. They also cover the local
 * history kept through PreferenceHelper, capped at ten, newest first. The tags helper reads a flow
 * layout's labels, and the search helper types a word, submits it and waits for the count line to
 * change. List positions are read through ArticleTest's item helper.
 */
package com.telmelin.activity.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorio.model.SearchBean;
import com.calrorio.utils.PreferenceHelper;
import com.telmelin.AppTestBase;
import com.telmelin.R;
import com.telmelin.activity.HomeActivity;
import com.telmelin.activity.course.UnLearnCourseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.telmelin.activity.course.CourseTest.rows;
import static com.telmelin.activity.home.ArticleTest.item;
import static com.telmelin.activity.home.ArticleTest.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8, search (J20): hot words, results, more results, local history. */
public class SearchTest extends AppTestBase {

    private static List<String> tags(ViewGroup flow) {
        List<String> out = new ArrayList<>();
        // Casts every child to TextView, so a flow layout holding any other view type throws
        // ClassCastException.
        for (int i = 0; i < flow.getChildCount(); i++) out.add(((TextView) flow.getChildAt(i)).getText().toString());
        return out;
    }

    private static void search(SearchActivity s, String word) throws Exception {
        final TextView count = s.findViewById(R.id.text_search_num);
        // Clearing the count first makes the wait below wait for this search's answer. Without it,
        // the text from an earlier search would satisfy the wait at once.
        count.setText("");
        ((EditText) s.findViewById(R.id.edit_search)).setText(word);
        s.findViewById(R.id.title_img_search).performClick();
        waitFor(() -> count.getText().length() > 0);
    }

    @Test
    public void searchCoursesAndArticlesFromHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.title_img_search).performClick();
        final SearchActivity s = next(home, SearchActivity.class);
        final ViewGroup hot = s.findViewById(R.id.flow_layout_search_hot);
        waitFor(() -> hot.getChildCount() > 0);
        assertEquals("教师资格证", tags(hot).get(0));

        hot.getChildAt(0).performClick();
        final TextView count = s.findViewById(R.id.text_search_num);
        waitFor(() -> count.getText().length() > 0);
        // Four results are the one course and three articles counted just below.
        assertEquals("4个相关结果", count.getText().toString());
        // Tapping a hot word searches it and also records it in the history.
        assertEquals(Arrays.asList("教师资格证"), PreferenceHelper.getSearchBean().getList());
        RecyclerView courses = s.findViewById(R.id.recycle_view_course);
        assertEquals(1, courses.getAdapter().getItemCount());
        RecyclerView articles = s.findViewById(R.id.recycle_view_information);
        assertEquals(3, articles.getAdapter().getItemCount());

        item(courses, 0).performClick();
        // The course click starts its screen asynchronously, so the test peeks until the start
        // appears, then takes it off the queue.
        waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        Intent c = shadowOf(s).getNextStartedActivity();
        assertEquals(UnLearnCourseActivity.class.getName(), c.getComponent().getClassName());

        // 查看更多 under the articles
        item(articles, 2).findViewById(R.id.text_more).performClick();
        SearchCourseActivity more = next(s, SearchCourseActivity.class);
        final RecyclerView rv = more.findViewById(R.id.xrecyclerview);
        // refresh header + count header + 3 articles + load-more footer
        waitFor(() -> rv.getAdapter().getItemCount() == 6);
        // Position 1 is the count header under the refresh header, and it counts articles only.
        assertEquals("3个相关结果", ((TextView) item(rv, 1).findViewById(R.id.text_search_num)).getText().toString());
        item(rv, 2).performClick();
        Intent a = shadowOf(more).getNextStartedActivity();
        assertEquals(InforDetailActivity.class.getName(), a.getComponent().getClassName());
        // The first article row opens the detail screen for article "1".
        assertEquals("1", a.getStringExtra("id"));

        // every page loaded, then a new keyword: its results start again from the first page
        rows(rv);
        // The idle scroll asks for more. The loop re-runs rows until a "没有更多了" footer appears,
        // meaning every page is loaded.
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        ArrayList<View> end = new ArrayList<>();
        waitFor(() -> {
            rows(rv);
            rv.findViewsWithText(end, "没有更多了", View.FIND_VIEWS_WITH_TEXT);
            return !end.isEmpty();
        });
        ((EditText) more.findViewById(R.id.edit_search)).setText("面试");
        more.findViewById(R.id.title_img_search).performClick();
        // Four items are the refresh header, count header, one article and footer, matching
        // "1个相关结果". This shows the new keyword started again from page one.
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        assertEquals("1个相关结果", ((TextView) item(rv, 1).findViewById(R.id.text_search_num)).getText().toString());
    }

    @Test
    public void historyKeepsTenNewestFirst() throws Exception {
        SearchBean bean = PreferenceHelper.getSearchBean();
        List<String> old = new ArrayList<>();
        // Seeds ten entries, 词9 down to 词0, stored newest first.
        for (int n = 9; n >= 0; n--) old.add("词" + n);
        bean.setList(old);
        PreferenceHelper.setSearchBean(bean);
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ViewGroup history = s.findViewById(R.id.flow_layout_search_history);
        assertEquals(old, tags(history));

        s.findViewById(R.id.title_img_search).performClick();
        // An empty search box only shows a toast, and the history stays unchanged.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        // 面试 goes to the front and the oldest entry, 词0, drops out, so the list stays at ten and
        // ends with 词1.
        search(s, "面试");
        assertEquals("面试", tags(history).get(0));
        assertEquals(10, tags(history).size());
        assertEquals("词1", tags(history).get(9));
        // A word already in the history moves to the front rather than being added twice. 词5
        // leaves its old place, and the list stays at ten.
        search(s, "词5");
        assertEquals(Arrays.asList("词5", "面试", "词9", "词8", "词7", "词6", "词4", "词3", "词2", "词1"),
                PreferenceHelper.getSearchBean().getList());
        assertEquals(PreferenceHelper.getSearchBean().getList(), tags(history));
        // 词5 matches nothing, so the count line shows the no-result text.
        assertEquals("暂无相关结果", ((TextView) s.findViewById(R.id.text_search_num)).getText().toString());

        // Clearing hides the history section and empties the stored list, not just the views.
        s.findViewById(R.id.text_search_history).performClick();
        assertEquals(View.GONE, s.findViewById(R.id.rl_search_history).getVisibility());
        assertEquals(0, PreferenceHelper.getSearchBean().getList().size());
    }
}
