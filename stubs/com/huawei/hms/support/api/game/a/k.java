// Stand-in for a class of the Huawei HMS game SDK, which no registry here serves. Plain: runs when
// binding to the gamebox failed; with no gamebox here it only logs.
package com.huawei.hms.support.api.game.a;

import com.huawei.hms.support.log.a_2;

class k implements Runnable {
    final c.b handler;

    k(c.b handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        a_2.a("FloatWindowManager", "gamebox not available");
    }
}
