// Stand-in for a class of the Huawei HMS game SDK, which no registry here serves: the SDK's own
// settings, kept in SharedPreferences.
package com.huawei.hms.support.api.game.d;

import android.content.Context;

public class c {
    private static final c INSTANCE = new c();

    public static c a() {
        return INSTANCE;
    }

    public void a(Context context, String key, String value) {
        context.getSharedPreferences("hms_game", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
