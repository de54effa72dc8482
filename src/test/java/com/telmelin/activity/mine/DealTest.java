/*
 * Robolectric tests for the order list and coupons. Orders are placed straight through the API
 * with order, while the screens are reached from the home Mine tab through openDeals and
 * openCoupons. Covered cases are the status labels, logistics and start-learning links, cancel and
 * delete, and the empty view across a failed and a successful refresh. Also covered are cancelling
 * after loading a second page, a WeChat payment with no WeChat app, and coupon counts per tab.
 * Each test logs in before placing orders, because order signs the request with the stored login
 * token. The public helpers order, openDeals and list can be reused by other tests.
 */
package com.telmelin.activity.mine;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calrorio.model.DealBean;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.Util;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.telmelin.AppTestBase;
import com.telmelin.R;
import com.telmelin.activity.HomeActivity;
import com.telmelin.activity.WebViewActivity;
import com.telmelin.activity.course.CourseProjectActivity;
import com.telmelin.activity.course.MyCouPonActivity;
import com.telmelin.fragment.mine.MineFragment;
import com.telmelin.fragment.mine.course.AllDealFragment;
import com.telmelin.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static com.telmelin.activity.course.CourseTest.api;
import static com.telmelin.activity.course.CourseTest.fragment;
import static com.telmelin.activity.course.CourseTest.next;
import static com.telmelin.activity.course.CourseTest.rows;
import static com.telmelin.activity.course.CourseTest.store;
import static com.telmelin.activity.course.CourseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders (list, cancel, delete, logistics, start learning, pay) and my coupons. */
public class DealTest extends AppTestBase {

    @Test
    public void reviewOrdersCancelDeleteAndStartLearning() throws Exception {
        login("13800000003", "123456");
        order("5", "");
        DealActivity deals = openDeals();
        RecyclerView all = list(deals, "");
        waitFor(() -> rows(all).size() == 2);
        // The new order is expected first, unpaid, above the paid order this account already has.
        assertEquals("待支付", text(rows(all).get(0), R.id.text_deal_status));
        assertEquals("已支付", text(rows(all).get(1), R.id.text_deal_status));

        rows(all).get(1).findViewById(R.id.text_traffic).performClick();
        Intent logistics = next(deals);
        assertEquals(WebViewActivity.class.getName(), logistics.getComponent().getClassName());
        // The logistics link opens a web screen for order 1, the paid one.
        assertTrue(logistics.getExtras().getString("url").endsWith("app-h5/order-logistics?orderId=1"));
        rows(all).get(1).findViewById(R.id.text_pay).performClick(); // 开始学习
        assertEquals(CourseProjectActivity.class.getName(), next(deals).getComponent().getClassName());

        // Cancel keeps the row and relabels it 已关闭. Delete then removes it, leaving only the paid
        // order, which the paid tab also shows.
        rows(all).get(0).findViewById(R.id.text_cancel).performClick();
        waitFor(() -> "已关闭".equals(text(rows(all).get(0), R.id.text_deal_status)));
        rows(all).get(0).findViewById(R.id.text_delete).performClick();
        waitFor(() -> rows(all).size() == 1);
        RecyclerView paid = list(deals, "paid");
        waitFor(() -> rows(paid).size() == 1);
    }

    @Test
    public void cancellingTheLastOrderEmptiesTheListUntilTheNextOrder() throws Exception {
        login("13800000001", "123456");
        order("5", "");
        DealActivity deals = openDeals();
        // Cast to XRecyclerView for setRefreshing. The empty view sits beside the list, two
        // parents up.
        XRecyclerView created = (XRecyclerView) list(deals, "created");
        View empty = ((View) created.getParent().getParent()).findViewById(R.id.empty_view);
        waitFor(() -> rows(created).size() == 1);
        rows(created).get(0).findViewById(R.id.text_cancel).performClick();
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(created).size());

        // a refresh that fails ends, and the next one shows the new order over the empty view
        store().all("tokens").forEach(t -> t.addProperty("expires", 0));
        created.setRefreshing(true);
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh login brings a valid token, and the new order must then replace the empty view.
        login("13800000001", "123456");
        order("5", "");
        created.setRefreshing(true);
        waitFor(() -> rows(created).size() == 1);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void cancellingAfterLoadingMoreReloadsTheFirstPage() throws Exception {
        login("13800000001", "123456");
        // Eleven new orders fill a first page of ten. Loading more brings the list to twelve rows.
        for (int n = 0; n < 11; n++) order("5", "");
        DealActivity deals = openDeals();
        RecyclerView all = list(deals, "");
        waitFor(() -> rows(all).size() == 10);
        all.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> rows(all).size() == 12);
        rows(all).get(0).findViewById(R.id.text_cancel).performClick();
        waitFor(() -> "已关闭".equals(text(rows(all).get(0), R.id.text_deal_status)));
        // After a cancel, only the first page of ten is shown again, not the twelve rows loaded
        // before.
        assertEquals(10, rows(all).size());
    }

    @Test
    public void wechatPayFindsNoWechatAndLeavesTheOrderUnpaid() throws Exception {
        login("13800000001", "123456");
        String orderId = order("5", "").getOrderId();
        DealActivity deals = openDeals();
        RecyclerView created = list(deals, "created");
        waitFor(() -> rows(created).size() == 1);
        rows(created).get(0).findViewById(R.id.text_pay).performClick(); // 立即支付
        // The pay sheet is the latest dialog. The test picks WeChat in it, then pays.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        sheet.findViewById(R.id.rl_wechat).performClick();
        sheet.findViewById(R.id.text_pay).performClick();
        Intent pay = next(deals);
        assertEquals("wxpay", pay.getStringExtra("payType"));
        assertEquals(orderId, pay.getStringExtra("order_id"));
        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get();
        // The backend records the payment method as wxpay. The WeChat SDK then logs a failed send,
        // because no WeChat app is present.
        waitFor(() -> "wxpay".equals(store().find("orders", "orderId", orderId).get("payment").getAsString()));
        waitFor(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq failed")));
        assertFalse(screen.isFinishing());

        // Should WeChat still answer 0 (paid), the backend's check finds the order unpaid.
        PayResp resp = new PayResp();
        // errCode 0 is the SDK's success code. The screen still asks the backend, which reports
        // the order unpaid.
        resp.errCode = 0;
        screen.onResp(resp);
        waitFor(() -> "订单尚未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(deals).getNextStartedActivity());
        // The screen stays open, starts nothing, and the order keeps status "created".
        assertEquals("created", store().find("orders", "orderId", orderId).get("status").getAsString());
    }

    @Test
    public void couponsByStateAndUsedByAnOrder() throws Exception {
        login("13800000001", "123456");
        MyCouPonActivity coupons = openCoupons();
        // This account starts with three unused coupons, none used and one expired.
        assertEquals("未使用(3)", tab(coupons, 0));
        assertEquals("已使用(0)", tab(coupons, 1));
        assertEquals("已过期(1)", tab(coupons, 2));
        // Ordering with coupon "3" moves one coupon from unused to used. The screen is reopened to
        // read the new counts.
        order("5", "3");
        coupons = openCoupons();
        assertEquals("未使用(2)", tab(coupons, 0));
        assertEquals("已使用(1)", tab(coupons, 1));
    }

    // ---- helpers ----

    public static DealBean order(String courseId, String couponId) {
        String token = PreferenceHelper.getUserInfo().getToken();
        // Signs course, coupon, token and time, then blocks on the first emission and returns the
        // created order's data.
        return api().commitDeal(courseId, couponId, token, Util.getTime(), Util.getSignature(courseId, couponId, token, Util.getTime()))
                .toBlocking().first().getData();
    }

    static HomeActivity mine() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Clicking the Mine radio button switches the home screen to the Mine tab.
        home.findViewById(R.id.rb_mine).performClick();
        return home;
    }

    public static DealActivity openDeals() throws Exception {
        HomeActivity home = mine();
        fragment(home, MineFragment.class).getView().findViewById(R.id.rl_my_deal).performClick();
        // Clicks the order row in the Mine fragment, then builds DealActivity from the intent that
        // the click started.
        return Robolectric.buildActivity(DealActivity.class, next(home)).setup().get();
    }

    static MyCouPonActivity openCoupons() throws Exception {
        HomeActivity home = mine();
        fragment(home, MineFragment.class).getView().findViewById(R.id.rl_my_coupon).performClick();
        return Robolectric.buildActivity(MyCouPonActivity.class, next(home)).setup().get();
    }

    static String tab(MyCouPonActivity a, int i) {
        // String.valueOf turns a tab with no text into "null" rather than failing.
        return String.valueOf(((TabLayout) a.findViewById(R.id.tl_titles)).getTabAt(i).getText());
    }

    /** The order list of one tab ("" = 全部, created, paid, cancelled). */
    public static RecyclerView list(DealActivity a, String type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Each tab is an AllDealFragment whose "type" argument names it. An empty string
            // selects the all-orders tab.
            if (f instanceof AllDealFragment && type.equals(f.getArguments().getString("type"))) {
                return f.getView().findViewById(R.id.xrecyclerview);
            }
        }
        // Fails with the requested type when no tab carries it.
        throw new AssertionError(type);
    }
}
