// Stand-in for a class of the Huawei HMS game SDK, which no registry here serves. Plain: keeps the
// callbacks registered for the game service's actions; with no service here none of them is called.
package com.huawei.hms.support.api.game.b;

import java.util.HashMap;
import java.util.Map;

public class a {
    public interface a_2 {
        void a(int retCode, String data);
    }

    private static final a INSTANCE = new a();
    private final Map<String, a_2> callbacks = new HashMap<>();

    public static a a() {
        return INSTANCE;
    }

    public void a(String action, a_2 callback) {
        callbacks.put(action, callback);
    }

    /** Ends the buoy dialog: its callbacks are dropped. */
    public void b() {
        callbacks.clear();
    }
}
