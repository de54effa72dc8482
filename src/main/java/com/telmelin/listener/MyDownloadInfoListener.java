/*
 * Relays events from the Aliyun download manager to a CourseProjectActivity that is held only
 * weakly, so a destroyed activity is not kept alive by the listener. Prepared, start and
 * completion events call the matching activity methods while the activity is still reachable, a
 * progress of 100 posts a refresh_download MessageEvent on the default EventBus, and every other
 * callback does nothing.
 */
package com.telmelin.listener;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.vodplayerview.utils.download.AliyunDownloadInfoListener;
import com.aliyun.vodplayerview.utils.download.AliyunDownloadManager;
import com.aliyun.vodplayerview.utils.download.AliyunDownloadMediaInfo;
import com.telmelin.activity.course.CourseProjectActivity;
import com.calrorio.event.MessageEvent;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyDownloadInfoListener implements AliyunDownloadInfoListener {
    /**
     * Weak, so the activity can be collected while downloads continue; events after that are
     * dropped.
     */
    private WeakReference<CourseProjectActivity> weakActivity;
    private AliyunDownloadManager downloadManager;

    public MyDownloadInfoListener(CourseProjectActivity activity) {
        weakActivity = new WeakReference<>(activity);
        downloadManager = AliyunDownloadManager.getInstance(activity);
    }

    @Override
    public void onPrepared(List<AliyunDownloadMediaInfo> list) {
        // get() returns null once the activity has been collected, in which case the event is
        // ignored.
        CourseProjectActivity activity = weakActivity.get();
        if (activity != null) {
            activity.onPrepared(list);
        }
    }

    @Override
    public void onStart(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
        CourseProjectActivity activity = weakActivity.get();
        if (activity != null) {
            activity.onStart(aliyunDownloadMediaInfo);
        }
    }

    @Override
    public void onProgress(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int percent) {
        // Progress below 100 is ignored; the refresh event needs no activity, so it is posted even
        // after the activity is gone.
        if (percent == 100) {
            EventBus.getDefault().post(new MessageEvent<String>("refresh_download", MessageEvent.REFRESH_DOWNLOAD));
            return;
        }

    }

    @Override
    public void onStop(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {

    }

    @Override
    public void onCompletion(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
        CourseProjectActivity activity = weakActivity.get();
        if (activity != null) {
            // onComplent is the activity's method name as it stands.
            activity.onComplent(aliyunDownloadMediaInfo);
        }
    }

    @Override
    public void onError(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, ErrorCode errorCode, String msg, String requestId) {

    }

    @Override
    public void onWait(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {

    }

    @Override
    public void onFileProgress(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {

    }

    @Override
    public void onAdd(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {

    }

    @Override
    public void onDelete(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {

    }

    @Override
    public void onDeleteAll() {

    }
}
