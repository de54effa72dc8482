// Stand-in for the Aliyun player UI module's RefreshAuthCallback: the download manager asks it for a new
// VidAuth when a download is started without one; null means none is known yet.
package com.aliyun.vodplayerview.listener;

import com.aliyun.player.source.VidAuth;

public interface RefreshAuthCallback {
    VidAuth refreshAuth(String vid, String quality, String format, String title, boolean encrypt);
}
