// Stand-in for a class of the Huawei HMS game SDK, which no registry here serves: the small floating
// window's saved position, as fractions of the screen width and height, in SharedPreferences
// (-1 when none is saved).
package com.huawei.hms.support.api.game.a;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

class p {
    private final SharedPreferences prefs;

    private p(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    static p a(Activity activity) {
        return new p(activity.getSharedPreferences("hms_game_buoy", Context.MODE_PRIVATE));
    }

    float b() {
        return prefs.getFloat("x", -1);
    }

    float a() {
        return prefs.getFloat("y", -1);
    }

    void a(float x, float y) {
        prefs.edit().putFloat("x", x).putFloat("y", y).apply();
    }
}
