// Stand-in for Umeng share's UMShareAPI (com.umeng.socialize), which no registry here serves. Plain: the
// QQ, WeChat and Weibo sign-in services are not rebuilt. getPlatformInfo answers, through the listener and
// on the main thread, as the platform would for one fixed account of that platform.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    /** The action number handed to the listener for a profile request. */
    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        final Map<String, String> data = account(platform);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }

    /** Nothing waits for an activity result here: getPlatformInfo answers by itself. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The fixed account: QQ and WeChat give an openid, Weibo only a uid. */
    private static Map<String, String> account(SHARE_MEDIA platform) {
        Map<String, String> data = new HashMap<>();
        String key = platform == SHARE_MEDIA.WEIXIN_CIRCLE ? "weixin" : platform.name().toLowerCase();
        if (platform == SHARE_MEDIA.SINA) {
            data.put("uid", "5000000001");
            data.put("name", "微博用户");
        } else {
            data.put("openid", key + "-openid-0001");
            data.put("uid", key + "-openid-0001");
            data.put("name", platform == SHARE_MEDIA.QQ ? "QQ用户" : "微信用户");
        }
        data.put("accessToken", key + "-access-token-0001");
        data.put("iconurl", "");
        data.put("gender", "男");
        return data;
    }
}
