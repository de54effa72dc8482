// Stand-in for a class of the Huawei HMS game SDK, which no registry here serves. Plain: would fetch
// the player's info from the game service; with no service here there is nothing to fetch.
package com.huawei.hms.support.api.game.c.a;

import com.huawei.hms.support.api.game.b.q;

public class a {
    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    public void c(q.a handler) {
    }
}
