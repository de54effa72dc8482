// Stand-in for a class of the Huawei HMS game SDK, which no registry here serves. Plain: the SDK's
// event report; with no report service here an event is only logged.
package com.huawei.hms.support.api.game.d;

import android.content.Context;

import com.huawei.hms.support.log.a_2;

public class a {
    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    public void a(Context context, String eventId, String value) {
        a_2.b("HMSGameReport", eventId + ":" + value);
    }
}
