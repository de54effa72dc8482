/*
 * Walks an order from the deal list to a successful Alipay payment. The test logs in, orders
 * course 5, opens the pay sheet of the unpaid row and picks Alipay, then sets PayTask.paid. It
 * then plays the payment platform's server-to-server notice by marking the order paid and
 * enrolling user 1 in the backend store. Last it checks that the payment screen finishes with a
 * success toast, that the course screen is started next and that the deal lists show the order as
 * paid. PayTask.paid is static, so unpaid() puts it back after each test.
 */
package com.alipay.sdk.app;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.telmelin.AppTestBase;
import com.telmelin.R;
import com.telmelin.activity.course.CourseProjectActivity;
import com.telmelin.activity.mine.DealActivity;
import com.telmelin.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static com.telmelin.activity.course.CourseTest.next;
import static com.telmelin.activity.course.CourseTest.rows;
import static com.telmelin.activity.course.CourseTest.store;
import static com.telmelin.activity.course.CourseTest.text;
import static com.telmelin.activity.mine.DealTest.list;
import static com.telmelin.activity.mine.DealTest.openDeals;
import static com.telmelin.activity.mine.DealTest.order;
import static org.junit.Assert.assertEquals;

/** The success path of a payment: here the test sets the Alipay stand-in to paid and stands in for the platform. */
public class AlipayPaidTest extends AppTestBase {

    @After
    public void unpaid() {
        // JUnit runs this after every test, even a failed one, so the paid flag never leaks into a
        // later test.
        PayTask.paid = false;
    }

    @Test
    public void paidOrderOpensTheCourseAndRefreshesTheLists() throws Exception {
        login("13800000001", "123456");
        // The order is created through the backend before the deal screen opens, so the screen's
        // first load already lists it.
        String orderId = order("5", "").getOrderId();
        DealActivity deals = openDeals();
        RecyclerView created = list(deals, "created");
        // The list is filled by a request on an io thread and its result arrives on the main
        // looper, so this polls instead of reading at once.
        waitFor(() -> rows(created).size() == 1);
        rows(created).get(0).findViewById(R.id.text_pay).performClick(); // 立即支付
        // The pay sheet is the newest dialog; its decor view holds the payment options and the
        // sheet's own pay button.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        sheet.findViewById(R.id.rl_ali).performClick();
        sheet.findViewById(R.id.text_pay).performClick();

        PayTask.paid = true;
        // The payment result screen is built from the intent the deal screen started, so it gets
        // the extras the app put in.
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, next(deals)).create().get();
        // The platform tells the backend, server to server, that the order is paid; the app's
        // check (pay-notify) comes after payV2 answers, which the main looper has not run yet.
        Store store = store();
        JsonObject o = store.find("orders", "orderId", orderId);
        // Polls every 20 ms, up to 500 times (about 10 s), until the backend has stored "alipay"
        // as the order's payment; only after that is the paid status written.
        for (int i = 0; i < 500 && !payment(store, o).equals("alipay"); i++) Thread.sleep(20);
        // The backend's request threads use the same store, so these writes are made under its
        // lock and no request sees a half-written order.
        synchronized (store) {
            o.addProperty("status", "paid");
            o.addProperty("paidTime", Store.now());
            JsonObject e = new JsonObject();
            e.addProperty("userId", "1");
            e.addProperty("courseId", "5");
            e.addProperty("lastChapterId", "");
            e.addProperty("progress", 0);
            // Enrols user 1, who logged in above, in course 5, the course of the order, with no
            // chapter read and progress 0.
            store.insert("enrolments", null, e);
        }
        // Runs the main looper until the payment screen ends; by then its toast and the next
        // started screen can be read.
        waitFor(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The deal screen's next started intent must point at the course screen.
        Intent course = next(deals);
        assertEquals(CourseProjectActivity.class.getName(), course.getComponent().getClassName());
        RecyclerView paid = list(deals, "paid");
        waitFor(() -> rows(paid).size() == 1);
        assertEquals("已支付", text(rows(paid).get(0), R.id.text_deal_status));
        RecyclerView all = list(deals, "");
        // The empty filter is the list of all orders; its first row must also show the paid status
        // once it reloads.
        waitFor(() -> "已支付".equals(text(rows(all).get(0), R.id.text_deal_status)));
    }

    /**
     * The backend thread may write this object while the test loop reads it, so the read takes the
     * store's lock.
     */
    private static String payment(Store store, JsonObject o) {
        synchronized (store) {
            return o.get("payment").getAsString();
        }
    }
}
