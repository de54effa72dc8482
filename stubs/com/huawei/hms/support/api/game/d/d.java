// Stand-in for a class of the Huawei HMS game SDK, which no registry here serves: the device fields
// of an event report (model, Android version).
package com.huawei.hms.support.api.game.d;

import android.os.Build;

public class d {
    public static String a() {
        return Build.MODEL;
    }

    public static String b() {
        return Build.VERSION.RELEASE;
    }
}
