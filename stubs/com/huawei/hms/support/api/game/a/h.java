// Stand-in for a class of the Huawei HMS game SDK, which no registry here serves: removes the small
// floating window, so that the manager can create it again.
package com.huawei.hms.support.api.game.a;

import android.app.Activity;

class h implements Runnable {
    final c manager;
    private final Activity activity;

    h(c manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        l window = manager.b;
        if (window != null) {
            if (window.getParent() != null) {
                manager.c(activity).removeView(window);
            }
            manager.b = null;
        }
    }
}
