// Stand-in for Huawei HMS push's PushReceiver (com.huawei.hms.support.api.push), which no registry here
// serves. Plain: the push service is not rebuilt. onReceive hands each push broadcast to its callback by
// action: REGISTRATION (extra "device_token") to onToken, RECEIVE (extras "msg_data" as bytes and
// "device_token") to onPushMsg, CLICK (all extras) to onEvent as NOTIFICATION_OPENED, and PUSH_STATE
// (extra "push_state") to onPushState.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {

    public enum Event {
        NOTIFICATION_OPENED
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.huawei.android.push.intent.REGISTRATION".equals(action)) {
            onToken(context, intent.getStringExtra("device_token"));
        } else if ("com.huawei.android.push.intent.RECEIVE".equals(action)) {
            onPushMsg(context, intent.getByteArrayExtra("msg_data"), intent.getStringExtra("device_token"));
        } else if ("com.huawei.android.push.intent.CLICK".equals(action)) {
            Bundle extras = intent.getExtras();
            onEvent(context, Event.NOTIFICATION_OPENED, extras == null ? new Bundle() : extras);
        } else if ("com.huawei.intent.action.PUSH_STATE".equals(action)) {
            onPushState(context, intent.getBooleanExtra("push_state", false));
        }
    }

    public void onToken(Context context, String token) {
    }

    public void onPushMsg(Context context, byte[] msg, String token) {
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
