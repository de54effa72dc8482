// Stand-in for Umeng share's WXCallbackActivity (com.umeng.socialize.weixin.view), which no registry here
// serves. Plain: WeChat sign-in and share are not rebuilt, so no result ever arrives here; the activity
// closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
