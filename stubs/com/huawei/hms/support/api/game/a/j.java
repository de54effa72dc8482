// Stand-in for a class of the Huawei HMS game SDK, which no registry here serves: message 1 redraws
// the small floating window: hidden while the gamebox's own buoy is up (c.e()), else shown with the
// current result.
package com.huawei.hms.support.api.game.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

class j extends Handler {
    final c manager;

    j(c manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && manager.b != null) {
            manager.b.setVisibility(manager.e() ? View.GONE : View.VISIBLE);
            manager.j();
        }
    }
}
