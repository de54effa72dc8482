package com.telmelin;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;

/**
 * Events and push-state changes are passed on to the base receiver; message payloads and tokens
 * are not handled in this class.
 */
public class HuaWeiPushReciver extends PushReceiver {


    /**
     * 事件的回调方法
     * @param context 上下文参数
     * @param event 事件类型
     * @param extras 扩展字段
     */
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushMsg(Context context, byte[] msg, String token) {
    }

    @Override
    public void onToken(Context context, String token) {
    }

    @Override
    public void onPushState(Context context, boolean state) {
        super.onPushState(context, state);
    }
}
