/*
 * Keeps one shared instance that owns a small floating window over a game activity and tracks the
 * state of a game-box buoy. b() creates the window once: it builds top-left layout params, places
 * them at q's default coordinates or at p's stored fractions scaled by q, wraps them in an l view
 * and adds it on the UI thread through f, then registers the callbacks g, o and n. Result
 * callbacks parse a JSON retCode from data, update the j and l fields and send message 1 to the
 * handler k. k is created only inside b(), so anything that sends to k needs b() to have run
 * first.
 */
package com.huawei.hms.support.api.game.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.huawei.hms.support.log.a_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悬浮窗管理类
 */
public class c {
    /**
     * Built on the first b() call and reused afterwards, so the position computed then is kept for
     * later windows.
     */
    WindowManager.LayoutParams g;
    Activity activity;
    /**
     * Non-null once b() has created the view; b() returns early while it is set.
     */
    l b;
    /**
     * Created eagerly; a() returns this same object to every caller.
     */
    private static c instance = new c();
    private boolean i = false;
    /**
     * Set to true by a checkRet of 0 and cleared by a checkRet of 2 or by h(); read through e().
     */
    private boolean j = false;
    /**
     * Stays -1 until a(int) sets it; j() passes true to the view only when it is 0.
     */
    int l = -1;
    private static com.huawei.hms.support.api.game.b.n o = new e();
    private String appId;
    private String e;
    String subAppId;
    /**
     * Minimum version compared against the value read for com.huawei.gamebox in a(Context) and
     * b(Context); it is 0 until b(int) sets it.
     */
    private int f;

    private boolean m = false;
    /**
     * Assigned only in e(), which b() calls, so sending to it before b() has run throws
     * NullPointerException.
     */
    Handler k;

    /**
     * Lets g and the inner class a reach the private a(int, String) result handler.
     */
    static void onFinishBuoyResult(c manager, int retCode, String data) {
        manager.a(retCode, data);
    }

    public static c a() {
        return instance;
    }

    private WindowManager.LayoutParams i() {
        // Not focusable, so key input keeps going to the activity window underneath.
        return new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
    }

    /**
     * Only stores the values; no window is created until b() runs.
     */
    public void a(Activity activity, String appId, String packageName, String subAppId) {
        this.activity = activity;
        this.appId = appId;
        this.e = packageName;
        this.subAppId = subAppId;
    }

    public void b(Activity activity, String appId, String packageName, String subAppId) {
        a(activity, appId, packageName, subAppId);
        b();
    }

    /**
     * 创建悬浮窗
     */
    public void b() {
        // A missing or finishing activity cannot host the window, so creation is skipped.
        if (activity == null || activity.isFinishing()) {
            a_2.d("FloatWindowManager", "context is null");
            return;
        }
        if (b != null) {
            a_2.a("FloatWindowManager", "smallWindow has exits");
            return;
        }
        a_2.a("FloatWindowManager", "createSmallWindow");
        q.a(activity);
        // The handler must exist before the callbacks registered below can send to it.
        e(activity);
        if (g == null) {
            g = i();
            g.gravity = Gravity.LEFT | Gravity.TOP;        // 调整悬浮窗口至左上角
            g.x = q.e(activity);
            g.y = q.d(activity) ;
            p windowPosition = p.a(activity);
            float buoyX = windowPosition.b();
            // A stored x of 0 or less keeps the default from q.e, while y is applied from 0 up;
            // for example buoyX 0.5 with q.c returning 1080 gives g.x = 540.
            if (buoyX > 0) {
                g.x = (int) (buoyX * q.c(activity));
            }
            float buoyY = windowPosition.a();
            if (buoyY >= 0) {
                g.y = (int) (buoyY * q.b(activity));
            }
        }
        // d returns its argument unchanged, so this is the activity's own WindowManager.
        WindowManager windowManager = c(d(activity));
        b = new l(activity);
        b.a(g);
        b.a();
        a_2.a("FloatWindowManager", "add small window:" + g.x + "," + g.y);
        // The view is added on the UI thread, because window changes must come from that thread.
        activity.runOnUiThread(new f(this, windowManager));

        // Results sent under the key "finishBuoyDialog" reach a(int, String) through g.
        com.huawei.hms.support.api.game.b.a.a().a("finishBuoyDialog", new g(this));
        com.huawei.hms.support.api.game.b.h.c().b(o);
        com.huawei.hms.support.api.game.b.h.c().a(n);
    }

    /**
     * 移除小悬浮窗
     *
     * @param activity 上下文
     */
    public void a(Activity activity) {
        // Clears the show request first; the view is then removed on the UI thread only if one
        // exists.
        a(false);
        if (b != null) {
            activity.runOnUiThread(new h(this, activity));
        }
    }

    public void c() {
        a(activity);
    }

    /**
     * 展示游戏宝悬浮窗
     */
    public void a(Context context, int gameboxMinVersion) {
        // Passes the minimum version and the stored ids with callback b, then registers c_2 for
        // the second result path.
        com.huawei.hms.support.api.game.b.h.c().a(context, new b(), gameboxMinVersion, appId, e, subAppId);
        com.huawei.hms.support.api.game.b.h.c().a(new c_2());
    }

    class b implements com.huawei.hms.support.api.game.b.q.a {
        private b() {
        }

        @Override
        public void a(int retCode, String data) {
            a_2.b("FloatWindowManager", "showGameboxBuoyWindow onResult:" + retCode + ", data:" + data);
            // Only a 0 result with non-empty data is parsed; checkRet 2 clears j and checkRet 0
            // sets it, each sending message 1 to k, and other values change nothing.
            if (retCode == 0 && !TextUtils.isEmpty(data)) {
                try {
                    JSONObject json = new JSONObject(data);
                    int checkRet = json.getInt("retCode");
                    // Reports the result under "15150107" with d.d.a(), d.d.b() and checkRet
                    // joined by "|".
                    com.huawei.hms.support.api.game.d.a.a().a(activity, "15150107",
                            com.huawei.hms.support.api.game.d.d.a() + "|"
                            + com.huawei.hms.support.api.game.d.d.b() + "|" + checkRet);
                    switch (checkRet) {
                        case 2:
                            j = false;
                            Message msg = new Message();
                            msg.what = 1;
                            k.sendMessage(msg);

                            break;
                        case 0:
                            j = true;
                            Message msg2 = new Message();
                            msg2.what = 1;
                            k.sendMessage(msg2);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException ex) {
                    a_2.a("FloatWindowManager", "showGameboxBuoyWindow onResult JSONException:", ex);
                }
            }
            // Checked separately from the parsing above; a 10 posts k on the UI thread, using a
            // local copy of activity so the null check and the call see the same reference.
            if (retCode == 10) {
                a_2.d("FloatWindowManager", "Bind higame failed.");
                final Activity curActivity = activity;
                if (curActivity != null) {
                    curActivity.runOnUiThread(new k(this));
                }
            }
        }

    }

    public void a(Context context) {
        com.huawei.hms.c.g gsp = new com.huawei.hms.c.g(context);
        int curVersion = gsp.b("com.huawei.gamebox");
        // The call is made only when the value read for com.huawei.gamebox is at least f;
        // otherwise nothing happens.
        if (curVersion >= f) {
            com.huawei.hms.support.api.game.b.h.c().a(context, new a(), appId, e, subAppId);
        }
    }

    public void b(Context context) {
        com.huawei.hms.c.g gsp = new com.huawei.hms.c.g(context);
        int curVersion = gsp.b("com.huawei.gamebox");
        if (curVersion >= f) {
            com.huawei.hms.support.api.game.b.h.c().b(context, new i(this), appId, e, subAppId);
        } else {
            // Below the minimum version, l becomes 0 through a(int), so the view is refreshed with
            // true.
            a().a(0);
        }
    }

    private class a implements com.huawei.hms.support.api.game.b.q.a {
        @Override
        public void a(int retCode, String data) {
            c.onFinishBuoyResult(c.this, retCode, data);
        }
    }

    private void a(final int retCode, final String data) {
        a_2.b("FloatWindowManager", "finishGameboxBuoy onResult result:" + retCode + ", data:" + data);
        // checkRet 2 sends message 1 and clears j; checkRet 0 calls b.a.a().b(); other values and
        // JSON errors leave state unchanged.
        if (retCode == 0 && !TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                int checkRet = json.getInt("retCode");
                switch (checkRet) {
                    case 2:
                        Message msg = new Message();
                        msg.what = 1;
                        k.sendMessage(msg);
                        j = false;
                        break;
                    case 0:
                        com.huawei.hms.support.api.game.b.a.a().b();
                        break;
                    default:
                        break;
                }
            } catch (JSONException ex) {
                a_2.a("FloatWindowManager", "finishGameboxBuoy onResult JSONException:", ex);
            }
        }
    }

    private class c_2 implements com.huawei.hms.support.api.game.b.a.a_2 {
        @Override
        public void a(int retCode, String data) {
            // The retCode is ignored; only non-empty data is stored under "hms.game.sp.playerId"
            // before c.a.a.a().c(null) is called.
            if (!TextUtils.isEmpty(data)) {
                a_2.a("FloatWindowManager", "[switchGameSubAccount] result:" + data);
                com.huawei.hms.support.api.game.d.c.a().a(activity, "hms.game.sp.playerId", data);
                com.huawei.hms.support.api.game.c.a.a.a().c(null);
            }
        }

    }

    final WindowManager c(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    final void j() {
        // A local copy keeps the null check and the call on the same view.
        final l view = b;
        if (view != null) {
            view.a(l == 0);
        }
    }

    /**
     * 设置显示请求
     */
    public void a(boolean requestShow) {
        a_2.a("FloatWindowManager", "setRequestShow:" + this.i);
        this.i = requestShow;
    }


    /**
     * 设置游戏宝结果
     */
    public void a(int retCode) {
        // Stores the result and pushes it to the view straight away; h() puts it back to -1
        // without touching the view.
        l = retCode;
        j();
    }

    public int d() {
        return f;
    }

    public void b(int gameboxMinVersion) {
        this.f = gameboxMinVersion;
    }

    public boolean e() {
        return j;
    }

    public boolean f() {
        return m;
    }

    public void b(boolean buoyPending) {
        this.m = buoyPending;
    }

    /**
     * Resets j and l, then sends message 1 so k can act on the cleared state; k must already
     * exist.
     */
    public void g() {
        h();
        Message msg = new Message();
        msg.what = 1;
        k.sendMessage(msg);
    }

    public void h() {
        j = false;
        l = -1;
    }

    private void e(Context context) {
        // Bound to the main looper, so its messages are handled on the UI thread whatever thread
        // sends them.
        k = new j(this, context.getMainLooper());
    }

    /**
     * Instance initializers run before any method, so n is set by the time b() registers it.
     */
    private com.huawei.hms.support.api.game.b.n n = new d(this);

    final Context d(Context context) {

        return context;
    }
}
