// Stand-in for a class of the Huawei HMS game SDK, which no registry here serves: adds the small
// floating window to the activity's window manager.
package com.huawei.hms.support.api.game.a;

import android.view.WindowManager;

import com.huawei.hms.support.log.a_2;

class f implements Runnable {
    final c a;
    private final WindowManager windowManager;

    f(c manager, WindowManager windowManager) {
        this.a = manager;
        this.windowManager = windowManager;
    }

    @Override
    public void run() {
        if (a.b != null && a.b.getParent() == null) {
            windowManager.addView(a.b, a.g);
            a_2.a("FloatWindowManager", "small window added");
        }
    }
}
