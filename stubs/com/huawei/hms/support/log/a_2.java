// Stand-in for a class of the Huawei HMS game SDK, which no registry here serves: the SDK's log
// (info a, debug b, error d), written to android.util.Log.
package com.huawei.hms.support.log;

import android.util.Log;

public class a_2 {
    public static void a(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void a(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
