// Stand-in for Umeng share's WBShareCallBackActivity (com.umeng.socialize.media), which no registry here
// serves. Plain: Weibo is not rebuilt, so no share result ever arrives here; the activity closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
