// Stand-in for a class of the Huawei HMS game SDK, which no registry here serves: adds the small
// floating window to the activity's window manager.
package com.huawei.hms.support.api.game.a;

import android.view.WindowManager;

import com.huawei.hms.support.log.a_2;

class f implements Runnable {
    final c manager;
    private final WindowManager windowManager;

    f(c manager, WindowManager windowManager) {
        this.manager = manager;
        this.windowManager = windowManager;
    }

    @Override
    public void run() {
        if (manager.b != null && manager.b.getParent() == null) {
            windowManager.addView(manager.b, manager.g);
            a_2.a("FloatWindowManager", "small window added");
        }
    }
}
