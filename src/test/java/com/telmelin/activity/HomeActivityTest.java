/*
 * Drives HomeActivity under Robolectric on a 360x640dp xhdpi screen with native graphics and
 * checks the home tab against the stub backend's data. startHome builds and sets up the activity,
 * keeps its course and article lists in fields, and waits for the articles; every test except the
 * recreation one calls it first and then reads those fields. The tests check the banner and course
 * counts and write a PNG of the first screen. They also check that recreation leaves one page in
 * the home container, which screen each home item starts, and that two tabs start the login screen
 * when no one is logged in.
 */
package com.telmelin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telmelin.AppTestBase;
import com.telmelin.R;
import com.telmelin.activity.course.UnLearnCourseActivity;
import com.telmelin.activity.home.InforDetailActivity;
import com.telmelin.activity.home.InformationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start and the home tab (J17). startsOnHomeTab is also the README's start command: it writes
 * target/home.png, the first screen as the backend fills it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeActivityTest extends AppTestBase {

    /**
     * Set by startHome; null in any test that has not called it.
     */
    private HomeActivity home;
    private RecyclerView courses;
    private XRecyclerView articles;

    /**
     * setup() runs create, start and resume before the views are looked up by id. The single wait
     * on the articles is what lets the callers read the banner and course adapters without waits
     * of their own.
     */
    private void startHome() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        courses = home.findViewById(R.id.recycle_view_home);
        articles = home.findViewById(R.id.recycle_view_information);
        // the articles load after the courses, so both are in when the articles are
        waitFor(() -> articles.getAdapter().getItemCount() > 1);
    }

    @Test
    public void startsOnHomeTab() throws Exception {
        startHome();
        // The banner view's first child is its ViewPager. Its page count must equal the number of
        // banner records in the stub store, so a store holding three banners expects three pages.
        assertEquals(server().store().all("banners").size(),
                ((ViewPager) ((ViewGroup) home.findViewById(R.id.banner_view)).getChildAt(0)).getAdapter().getCount());
        assertTrue(courses.getAdapter().getItemCount() > 0);
        // Row 0 of the outer course list holds a nested list for the first stage.
        // findViewByPosition returns null if row 0 is not laid out, and the chained call would
        // then throw.
        RecyclerView firstStage = courses.getLayoutManager().findViewByPosition(0).findViewById(R.id.recycle_view_course);
        assertTrue(firstStage.getAdapter().getItemCount() > 0);
        // one header row (banner and courses) above the articles
        assertTrue(articles.getAdapter().getItemCount() > 1);

        // Measures and lays out the decor view at exactly 720x1280 pixels. That is the 360x640dp
        // qualifier at xhdpi's density factor of two, so the drawn bitmap covers the whole screen.
        View root = home.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target does not exist,
        // FileOutputStream throws and the test fails.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void recreatedHomeShowsOneHomePage() throws Exception {
        // Keeps the controller rather than the activity, because recreate replaces the instance
        // that c.get() returns.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> ((XRecyclerView) c.get().findViewById(R.id.recycle_view_information)).getAdapter().getItemCount() > 1);
        // recreate destroys the activity and rebuilds it from saved state, so restored fragments
        // return next to any fragment the new onCreate adds.
        c.recreate();
        int pages = 0;
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            // Counts only fragments hosted in the home container; a count of two would mean both a
            // restored page and a freshly added one are attached.
            if (f.getId() == R.id.fl_fragment_home) pages++;
        }
        assertEquals(1, pages);
    }

    @Test
    public void homeItemsOpenTheirScreens() throws Exception {
        startHome();
        // banner 1 is a course the visitor has not bought
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner_view)).getChildAt(0);
        pager.getChildAt(0).performClick();
        // The start can follow an asynchronous step, so the wait uses peekNextStartedActivity,
        // which leaves the intent in place, and the next line takes it.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(UnLearnCourseActivity.class.getName(), next.getComponent().getClassName());

        // a recommended course card
        RecyclerView firstStage = courses.getLayoutManager().findViewByPosition(0).findViewById(R.id.recycle_view_course);
        // Clicks the first card of the nested list inside course row 0.
        firstStage.getLayoutManager().findViewByPosition(0).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(UnLearnCourseActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // the first article
        articles.scrollToPosition(1);
        // Idling the main looper runs the layout that the scroll posted, so position 1 is laid out
        // before findViewByPosition reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Position 1 is the first article because position 0 is the header row.
        View firstArticle = articles.getLayoutManager().findViewByPosition(1);
        firstArticle.performClick();
        // There is no wait here, so the article click must start its screen synchronously.
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(InforDetailActivity.class.getName(), next.getComponent().getClassName());

        // 更多 of the articles opens the article list
        firstArticle.findViewById(R.id.text_more).performClick();
        assertEquals(InformationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // 更多 of the courses switches to the 课程 tab
        courses.getLayoutManager().findViewByPosition(0).findViewById(R.id.text_more).performClick();
        // The tab switch runs through the main looper, so the looper is idled before the radio
        // button is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(((android.widget.RadioButton) home.findViewById(R.id.rb_course)).isChecked());
    }

    @Test
    public void questionAndMineTabsAskForLoginWhenLoggedOut() throws Exception {
        startHome();
        // This test never logs in, so each of the two tab clicks must start PhoneNumberActivity.
        home.findViewById(R.id.rb_question).performClick();
        Intent gate = shadowOf(home).getNextStartedActivity();
        assertEquals(PhoneNumberActivity.class.getName(), gate.getComponent().getClassName());
        home.findViewById(R.id.rb_mine).performClick();
        assertEquals(PhoneNumberActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
