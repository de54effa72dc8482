/*
 * Exercises the course screens against the stub backend's Store: listing and filtering on the 课程
 * tab, the preview screen for a course not yet joined, collecting, joining a free course, and
 * buying through the order screen with an address and a coupon. Listed courses are identified by
 * matching each row's title to a record in the store, and the effects of the app's actions are
 * checked in that store's collections, such as orders, enrolments, collects and coupons. Started
 * screens are followed by polling for the next started intent and building that activity with it.
 * The public static helpers at the end give other test classes the same store, API client, layout
 * and navigation steps.
 */
package com.telmelin.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrorio.http.HttpUtils;
import com.calrorio.http.api.AppApi;
import com.calrorio.model.CoursePublicBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;
import com.google.gson.JsonObject;
import com.telmelin.AppTestBase;
import com.telmelin.R;
import com.telmelin.activity.HomeActivity;
import com.telmelin.activity.address.CommitDealActivity;
import com.telmelin.activity.address.NewAddressActivity;
import com.telmelin.activity.mine.CollectActivity;
import com.telmelin.fragment.course.CourseCatalogueFragment;
import com.telmelin.fragment.course.CourseFragment;
import com.telmelin.fragment.course.CourseIntroFragment;
import com.telmelin.fragment.mine.CourseCollectFragment;
import com.telmelin.fragment.mine.MineFragment;
import com.telmelin.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubserver.J;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Courses: browse and filter, look before joining, collect, join or buy with coupon and address. */
public class CourseTest extends AppTestBase {

    @Test
    public void browseFilterAndOpenByPurchaseState() throws Exception {
        login("13800000001", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // courseTab returns only once the full list of eight courses is shown and the filter's
        // data has loaded, so the picks below act on complete data.
        View root = courseTab(home);
        RecyclerView list = root.findViewById(R.id.recycle_view_course);
        pick(root, R.id.ll_category, 2); // 中学, a stage from the backend
        // Item 2 of the category list is 中学, which leaves courses 1, 3 and 5.
        waitFor(() -> ids(list).equals("1,3,5"));
        pick(root, R.id.ll_category, 0); // 全部
        waitFor(() -> ids(list).equals("1,2,3,4,5,7,6,8"));
        // Filters combine: 免费 on top of 全部 keeps only the free courses, 2, 4 and 7.
        pick(root, R.id.ll_dollar, 2); // 免费
        waitFor(() -> ids(list).equals("2,4,7"));
        pick(root, R.id.ll_filter, 3); // 公开课: types 3 and 4
        // 公开课 keeps courses 2 and 7 out of the free ones.
        waitFor(() -> ids(list).equals("2,7"));
        pick(root, R.id.ll_sort, 2); // 最新
        // 最新 puts course 7 before course 2.
        waitFor(() -> ids(list).equals("7,2"));

        // After sorting, row 1 is course 2, which the logged-in user has joined, so it opens the
        // course screen directly.
        rows(list).get(1).performClick(); // course 2: user 1 has joined it
        assertEquals(CourseProjectActivity.class.getName(), next(home).getComponent().getClassName());
        rows(list).get(0).performClick(); // course 7: not joined
        Intent open = next(home);
        assertEquals(UnLearnCourseActivity.class.getName(), open.getComponent().getClassName());
        // The not-joined preview receives the listed course's bean, here course 7.
        assertEquals("7", ((CoursePublicBean) open.getSerializableExtra("coursePublicBean")).getCourseId());
    }

    @Test
    public void filterWithNoCoursesEmptiesTheList() throws Exception {
        // Runs without login, so browsing and filtering must work for a guest too.
        View root = courseTab(Robolectric.buildActivity(HomeActivity.class).setup().get());
        RecyclerView list = root.findViewById(R.id.recycle_view_course);
        pick(root, R.id.ll_category, 2); // 中学
        waitFor(() -> ids(list).equals("1,3,5"));
        pick(root, R.id.ll_dollar, 2); // 免费: none of 中学's courses
        // ids returns an empty string when the list has no rows.
        waitFor(() -> ids(list).isEmpty());
    }

    @Test
    public void lookBeforeJoining() throws Exception {
        login("13800000001", "123456");
        UnLearnCourseActivity a = unlearn("1");
        assertEquals("教师资格证综合素质精讲班", ((TextView) a.findViewById(R.id.text_title)).getText().toString());
        String intro = shadowOf((WebView) fragment(a, CourseIntroFragment.class).getView()
                .findViewById(R.id.webview_intro)).getLastLoadedUrl();
        // isBuy=0 in the intro URL reflects that the user has not joined course 1.
        assertTrue(intro, intro.endsWith("app-h5/course-info?appType=android&courseId=1&isBuy=0"));
        List<WebView> pages = new ArrayList<>();
        webViews(a.getWindow().getDecorView(), pages);
        // webViews also searches inside fragments and nested groups, so all four tab pages are
        // counted.
        assertEquals(4, pages.size()); // 简介 答疑 笔记 讨论, pages of the backend
        for (WebView w : pages) {
            // Each page the app loaded must answer HTTP 200 from the stub server.
            HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(w).getLastLoadedUrl()).openConnection();
            assertEquals(shadowOf(w).getLastLoadedUrl(), 200, c.getResponseCode());
        }

        ExpandableListView catalogue = fragment(a, CourseCatalogueFragment.class).getView().findViewById(R.id.listview_course_catalogue);
        waitFor(() -> catalogue.getExpandableListAdapter() != null && catalogue.getExpandableListAdapter().getGroupCount() == 2);
        // getGroupView is called directly with a null convertView, which inflates a fresh view for
        // chapter 0.
        View group = catalogue.getExpandableListAdapter().getGroupView(0, true, null, catalogue);
        assertEquals("第一章 职业理念", ((TextView) group.findViewById(R.id.course_title)).getText().toString());
        // Child 0 of chapter 0 holds a nested ListView with that chapter's lessons.
        ListView lessons = catalogue.getExpandableListAdapter().getChildView(0, 0, true, null, catalogue)
                .findViewById(R.id.listview_catalogue);
        assertEquals(3, lessons.getAdapter().getCount());
        // Clicking lesson 1 before joining must be refused with a toast and no player.
        lessons.performItemClick(null, 1, 1);
        assertEquals("加入学习后才能观看！", ShadowToast.getTextOfLatestToast());

        // the intro page's 学员 link (jsCalltoUserList) opens the students of the course
        Bundle b = new Bundle();
        b.putString("course_id", "1");
        StudentsActivity students = Robolectric.buildActivity(StudentsActivity.class,
                new Intent().putExtras(b)).setup().get();
        RecyclerView list = students.findViewById(R.id.xrecyclerview);
        // Course 1 starts with two enrolled students.
        waitFor(() -> rows(list).size() == 2);
    }

    @Test
    public void studentsAskAgainForAPageThatFailed() throws Exception {
        Store s = store();
        // Copies user 3 eleven times. Removing userId lets insert assign a new id, and each copy
        // is enrolled in course 1, giving 2 + 11 = 13 students.
        for (int n = 0; n < 11; n++) {
            JsonObject u = s.find("users", "userId", "3").deepCopy();
            u.remove("userId");
            s.insert("enrolments", null, J.obj("userId", s.insert("users", "userId", u).get("userId").getAsString(), "courseId", "1"));
        }
        Bundle b = new Bundle();
        b.putString("course_id", "1");
        RecyclerView list = Robolectric.buildActivity(StudentsActivity.class, new Intent().putExtras(b)).setup().get().findViewById(R.id.xrecyclerview);
        // The first page holds 10 of the 13 students.
        waitFor(() -> rows(list).size() == 10);
        // the course is gone from the backend for a while: the second page fails, then comes
        JsonObject course = s.find("courses", "courseId", "1");
        // Removing course 1 makes the next page request fail, which the screen reports with a
        // toast.
        s.remove("courses", c -> c == course);
        int toasts = ShadowToast.shownToastCount();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        s.insert("courses", null, course);
        // rows() lays the list out again, so it sits at its end before the idle scroll asks for
        // more.
        rows(list);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // The retried page adds the remaining 3 students, which makes 10 + 3 = 13 rows.
        waitFor(() -> rows(list).size() == 13);
    }

    @Test
    public void collectShowsInMyCollectsAndCancels() throws Exception {
        login("13800000001", "123456");
        UnLearnCourseActivity a = unlearn("5");
        a.findViewById(R.id.ll_collect).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The collect icon's selected state follows the backend's answer.
        assertTrue(a.findViewById(R.id.img_collect).isSelected());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb_mine).performClick();
        fragment(home, MineFragment.class).getView().findViewById(R.id.rl_collect_course).performClick();
        // The collects screen is built from the intent that the 我的 tab's row started.
        CollectActivity collects = Robolectric.buildActivity(CollectActivity.class, next(home)).setup().get();
        RecyclerView list = fragment(collects, CourseCollectFragment.class).getView().findViewById(R.id.xrecyclerview);
        waitFor(() -> rows(list).size() == 2);
        assertEquals("中学英语学科知识精讲", text(rows(list).get(0), R.id.text_title));

        // A second click on the same control toggles the collect off.
        a.findViewById(R.id.ll_collect).performClick();
        waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        // No collect record for object 5 may remain in the store.
        assertNull(store().find("collects", o -> o.get("objectId").getAsString().equals("5")));
    }

    @Test
    public void joinFreeCourseOpensIt() throws Exception {
        login("13800000001", "123456");
        UnLearnCourseActivity a = unlearn("4");
        // A free course joins at once and opens the course screen, with no order step.
        a.findViewById(R.id.text_add_learn).performClick();
        assertEquals(CourseProjectActivity.class.getName(), next(a).getComponent().getClassName());
        assertNotNull(store().find("enrolments", o -> o.get("userId").getAsString().equals("1")
                && o.get("courseId").getAsString().equals("4")));
    }

    @Test
    public void couponThatCoversThePriceBuysAtOnce() throws Exception {
        login("13800000001", "123456");
        CommitDealActivity deal = commitDeal("5");
        // The suggested coupon covers the whole price, so the total is ¥0.00.
        assertEquals("¥0.00", ((TextView) deal.findViewById(R.id.text_total_price)).getText().toString());
        deal.findViewById(R.id.commit_deal).performClick();
        // Committing is refused until the footer's agreement checkbox is ticked.
        assertEquals("请阅读并同意《用户付费协议》", ShadowToast.getTextOfLatestToast());
        deal.footview.findViewById(R.id.checkbox).performClick();
        deal.findViewById(R.id.commit_deal).performClick();
        Intent course = next(deal);
        assertEquals("购买成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(CourseProjectActivity.class.getName(), course.getComponent().getClassName());
        // A purchase with nothing left to pay finishes the order screen, marks the order paid and
        // sets coupon 3's isUse to 1.
        assertTrue(deal.isFinishing());
        JsonObject order = store().find("orders", o -> o.get("courseId").getAsString().equals("5"));
        assertEquals("paid", order.get("status").getAsString());
        assertEquals("1", store().find("coupons", "couponId", "3").get("isUse").getAsString());
    }

    @Test
    public void buyWithAddressAndChosenCouponOpensPaySheet() throws Exception {
        login("13800000001", "123456");
        CommitDealActivity deal = commitDeal("1");
        // The header shows its no-address state because the user has no saved address yet.
        assertEquals(View.VISIBLE, deal.headview.findViewById(R.id.ll_no_address).getVisibility());
        deal.footview.findViewById(R.id.checkbox).performClick();
        // Drops the suggested coupon, so the order starts at the full price.
        deal.footview.findViewById(R.id.checkbox_no_coupon).performClick(); // drop the suggested coupon
        deal.findViewById(R.id.commit_deal).performClick();
        waitFor(() -> "请先填写收货地址".equals(ShadowToast.getTextOfLatestToast()));

        deal.headview.findViewById(R.id.rl_address).performClick();
        // getNextStartedActivityForResult keeps the request code, so the address form's result can
        // be routed back with receiveResult.
        Intent form = shadowOf(deal).getNextStartedActivityForResult().intent;
        NewAddressActivity address = Robolectric.buildActivity(NewAddressActivity.class, form).setup().get();
        ((TextView) address.findViewById(R.id.edit_name)).setText("小明");
        ((TextView) address.findViewById(R.id.edit_address)).setText("北京市海淀区学院路1号");
        address.findViewById(R.id.title_right).performClick();
        // Saving with no phone is refused as incomplete.
        assertEquals("请完善收货信息", ShadowToast.getTextOfLatestToast());
        ((TextView) address.findViewById(R.id.edit_phone)).setText("1380000");
        address.findViewById(R.id.title_right).performClick();
        waitFor(() -> "请填写正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) address.findViewById(R.id.edit_phone)).setText("13800000001");
        address.findViewById(R.id.title_right).performClick();
        waitFor(address::isFinishing);
        // Hands the finished form's result code and data back to the order screen, which then
        // shows the new address.
        shadowOf(deal).receiveResult(form, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        assertEquals("北京市海淀区学院路1号", ((TextView) deal.headview.findViewById(R.id.text_address)).getText().toString());

        deal.footview.findViewById(R.id.rl_coupon).performClick();
        Intent pick = shadowOf(deal).getNextStartedActivityForResult().intent;
        ChoiceCouponActivity coupons = Robolectric.buildActivity(ChoiceCouponActivity.class, pick).setup().get();
        RecyclerView list = coupons.findViewById(R.id.xrecyclerview);
        // Only one coupon is listed.
        waitFor(() -> rows(list).size() == 1); // 满100减30 does not reach 99.00; 国庆特惠券 is out of date
        rows(list).get(0).performClick();
        shadowOf(deal).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // The chosen coupon takes 10.00 off the price of 99.00, giving ¥89.00.
        assertEquals("¥89.00", ((TextView) deal.findViewById(R.id.text_total_price)).getText().toString());

        deal.findViewById(R.id.commit_deal).performClick();
        waitFor(() -> store().find("orders", o -> o.get("courseId").getAsString().equals("1")
                && o.get("userId").getAsString().equals("1")) != null);
        JsonObject order = store().find("orders", o -> o.get("courseId").getAsString().equals("1")
                && o.get("userId").getAsString().equals("1"));
        // Choosing to pay creates the order first, with status created, amount 89.00 and the
        // delivery address copied in.
        assertEquals("created", order.get("status").getAsString());
        assertEquals("89.00", order.get("amount").getAsString());
        assertEquals("北京市海淀区学院路1号", order.getAsJsonObject("delivery").get("address").getAsString());

        // the pay sheet: Alipay, which answers unpaid here
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The second payment option is chosen on the sheet, and the payment is then started.
        sheet.findViewById(R.id.rl_ali).performClick();
        sheet.findViewById(R.id.text_pay).performClick();
        Intent pay = next(deal);
        // The payment screen receives the chosen method in its payType extra.
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("alipay", pay.getStringExtra("payType"));
        WXPayEntryActivity payScreen = Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get();
        // The payment screen closes after an unpaid answer and shows 支付取消, and the order stays in
        // status created.
        waitFor(payScreen::isFinishing);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertEquals("created", order.get("status").getAsString());
    }

    @Test
    public void expiredOrSoldOutCannotBeJoined() throws Exception {
        login("13800000001", "123456");
        TextView add = unlearn("6").findViewById(R.id.text_add_learn);
        // Course 6 shows 已过期 and course 8 shows 已售罄; in both cases the join button is disabled.
        assertEquals("已过期", add.getText().toString());
        assertFalse(add.isEnabled());
        add = unlearn("8").findViewById(R.id.text_add_learn);
        assertEquals("已售罄", add.getText().toString());
        assertFalse(add.isEnabled());
    }

    // ---- helpers shared by the course and order tests ----

    public static Store store() {
        // The stub server's store, which tests read and change directly.
        return server().store();
    }

    public static AppApi api() {
        // Builds the app's API client, so tests make the same signed calls the app makes.
        return HttpUtils.getInstance().baseOnApi().createApi(AppApi.class);
    }

    /**
     * Reads the saved user's token, so a login must come first; the course is then fetched
     * synchronously and passed as the coursePublicBean extra.
     */
    static UnLearnCourseActivity unlearn(String courseId) {
        String token = PreferenceHelper.getUserInfo().getToken();
        CoursePublicBean bean = api().getCoursePublic(courseId, token, Util.getTime(), Util.getSignature(courseId, token, Util.getTime()))
                .toBlocking().first().getData();
        Intent intent = new Intent().putExtra("coursePublicBean", bean);
        return Robolectric.buildActivity(UnLearnCourseActivity.class, intent).setup().get();
    }

    /** 加入学习 on a paid course: the order screen that the app opens. */
    static CommitDealActivity commitDeal(String courseId) throws Exception {
        UnLearnCourseActivity a = unlearn(courseId);
        a.findViewById(R.id.text_add_learn).performClick();
        // For a paid course, 加入学习 starts the order screen, which is built here from that intent.
        return Robolectric.buildActivity(CommitDealActivity.class, next(a)).setup().get();
    }

    public static Intent next(Activity a) throws Exception {
        // The one-element array lets the lambda store the intent it polls for; each intent taken
        // is removed from the shadow's queue.
        Intent[] out = new Intent[1];
        waitFor(() -> (out[0] = shadowOf(a).getNextStartedActivity()) != null);
        return out[0];
    }

    public static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        // Idling the main looper first commits pending fragment transactions, so fragments just
        // added are found. The first fragment of the class is returned; if none is found, an
        // AssertionError is thrown.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Opens the 课程 tab and waits for its whole list and for the filter's data. */
    private static View courseTab(HomeActivity home) throws Exception {
        home.findViewById(R.id.rb_course).performClick();
        View root = fragment(home, CourseFragment.class).getView();
        RecyclerView list = root.findViewById(R.id.recycle_view_course);
        // The full list of eight courses is expected before any filter is applied.
        waitFor(() -> ids(list).equals("1,2,3,4,5,7,6,8"));
        // the filter's subjects come by their own request; the sort tab shows its choice once they are in
        TextView sort = root.findViewById(R.id.tv_sort);
        waitFor(() -> sort.getCurrentTextColor() == home.getResources().getColor(R.color.color_30));
        return root;
    }

    /** The list's item views (headers and the load-more footer left out). */
    public static List<View> rows(RecyclerView list) {
        // Lays the list out at 1080 × 20000 so its children are bound, and only children within
        // that height are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            RecyclerView.ViewHolder h = list.getChildViewHolder(v);
            // Keeps holders whose class is in the app's own package, which drops the library's
            // header and footer holders.
            if (h.getClass().getName().startsWith("com.telmelin")) out.add(v);
        }
        return out;
    }

    /**
     * The session runs out while the list is at its end, so its load-more fails with 请先登录; after a
     * new login the list is at its end once more and asks for that page again.
     */
    public static void loadMoreFailsUntilLoggedInAgain(RecyclerView list) throws Exception {
        // Setting every token's expiry to 0 ends the session on the backend side.
        server().store().all("tokens").forEach(t -> t.addProperty("expires", 0));
        int toasts = ShadowToast.shownToastCount();
        // Laying the list out puts it at its end, so the idle scroll below triggers load-more.
        rows(list);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // Waits for a new toast that reads 请先登录, not just any toast.
        waitFor(() -> ShadowToast.shownToastCount() > toasts && "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // After the new login the same page is asked for again; callers then wait for the rows it
        // brings.
        login("13800000001", "123456");
        rows(list);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    private static void webViews(View v, List<WebView> out) {
        // WebView is itself a ViewGroup, so the search continues into its children after adding
        // it.
        if (v instanceof WebView) out.add((WebView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) webViews(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static void pick(View filters, int tab, int item) {
        // Opens the filter tab, then clicks item number item in the shared lv_right list; a null
        // view is enough because only the position is used.
        filters.findViewById(tab).performClick();
        ((ListView) filters.findViewById(R.id.lv_right)).performItemClick(null, item, item);
    }

    /** The courses listed, by id. */
    static String ids(RecyclerView list) {
        StringBuilder b = new StringBuilder();
        for (View v : rows(list)) {
            // Maps each row to a course by its title, so titles in the store must be unique; a
            // title with no match makes c null.
            JsonObject c = store().find("courses", "title", text(v, R.id.text_intro_of_course));
            // Joins the ids with commas, so rows for courses 7 and 2 give "7,2".
            b.append(b.length() > 0 ? "," : "").append(c.get("courseId").getAsString());
        }
        return b.toString();
    }

    public static String text(View v, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
