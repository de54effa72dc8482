// Stand-in for a class of the Huawei HMS game SDK, which no registry here serves. Plain: the client
// of the game service (the gamebox). No device here has that service, so every request answers, on the
// main thread, as a device without it does: retCode 10 (binding failed) and no data.
package com.huawei.hms.support.api.game.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class h {
    private static final int BIND_FAILED = 10;
    private static final h INSTANCE = new h();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static h c() {
        return INSTANCE;
    }

    /** Listeners for the service's notices; with no service there are none, so they are not kept. */
    public void a(n listener) {
    }

    public void b(n listener) {
    }

    /** Show the gamebox buoy window. */
    public void a(Context context, q.a callback, int minVersion, String appId, String packageName, String subAppId) {
        unavailable(callback);
    }

    /** Switch the game sub-account. */
    public void a(final a.a_2 callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.a(BIND_FAILED, null);
            }
        });
    }

    /** Finish the gamebox buoy. */
    public void a(Context context, q.a callback, String appId, String packageName, String subAppId) {
        unavailable(callback);
    }

    /** Ask for the gamebox's buoy state. */
    public void b(Context context, q.a callback, String appId, String packageName, String subAppId) {
        unavailable(callback);
    }

    private void unavailable(final q.a callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.a(BIND_FAILED, null);
            }
        });
    }
}
