/*
 * Builds a UMWeb card from url, title and description, optionally with a thumbnail, and hands it
 * to a Umeng ShareAction for the chosen platform. Both public overloads end in share(). Its
 * callback shows one toast each for result, error and cancel, and nothing on start.
 */
package com.calrorio.utils;

import android.app.Activity;

import com.telmelin.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares a link through Umeng to one platform and reports the result in a toast.
 */
public class ShareUtils {

    public static void shareLink(SHARE_MEDIA media, Activity activity, String url, String title, String description) {
        share(media, activity, web(url, title, description));
    }

    public static void shareLink(SHARE_MEDIA media, Activity activity, String url, String title, String description, String thumb) {
        UMWeb web = web(url, title, description);
        // The thumbnail is a UMImage built from the thumb string; the other overload sends the
        // card without one.
        web.setThumb(new UMImage(activity, thumb));
        share(media, activity, web);
    }

    private static UMWeb web(String url, String title, String description) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(description);
        return web;
    }

    private static void share(SHARE_MEDIA media, Activity activity, UMWeb web) {
        // The share is launched from the given activity. The toasts go through ToastUtil on the
        // application context, so they do not depend on the activity.
        new ShareAction(activity).setPlatform(media).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                ToastUtil.show(R.string.core_share_done);
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                ToastUtil.show(R.string.core_share_failed);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                ToastUtil.show(R.string.core_share_cancelled);
            }
        }).share();
    }
}
