// Stand-in for a class of the Huawei HMS game SDK, which no registry here serves: the screen size,
// read by a(Activity), and the small floating window's default place (left edge, a quarter down).
package com.huawei.hms.support.api.game.a;

import android.app.Activity;
import android.util.DisplayMetrics;

class q {
    private static int width;
    private static int height;

    static void a(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    static int c(Activity activity) {
        return width;
    }

    static int b(Activity activity) {
        return height;
    }

    static int e(Activity activity) {
        return 0;
    }

    static int d(Activity activity) {
        return height / 4;
    }
}
