/*
 * Adds nothing of its own to the library's WBShareCallBackActivity.
 */
package com.telmelin;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
