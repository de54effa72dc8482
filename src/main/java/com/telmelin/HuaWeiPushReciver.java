package com.telmelin;

import android.content.Context;
import android.os.Bundle;

import com.calrorio.utils.PreferenceHelper;
import com.huawei.hms.support.api.push.PushReceiver;

import org.json.JSONObject;

/**
 * Events and push-state changes are passed on to the base receiver. The device token is kept for
 * HomeActivity to send after login; a message's JSON names its target (objectType, objectId),
 * which HomeActivity opens on its next resume.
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
        try {
            JSONObject json = new JSONObject(new String(msg, "UTF-8"));
            PreferenceHelper.putString("objectType", json.optString("objectType"));
            PreferenceHelper.putString("objectId", json.optString("objectId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onToken(Context context, String token) {
        PreferenceHelper.putString("deviceToken", token);
    }

    @Override
    public void onPushState(Context context, boolean state) {
        super.onPushState(context, state);
    }
}
