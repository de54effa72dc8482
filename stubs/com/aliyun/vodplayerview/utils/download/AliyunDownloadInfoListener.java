// Stand-in for the Aliyun player UI module's AliyunDownloadInfoListener: what AliyunDownloadManager
// reports, always on the main thread.
package com.aliyun.vodplayerview.utils.download;

import com.aliyun.player.bean.ErrorCode;

import java.util.List;

public interface AliyunDownloadInfoListener {
    /** The downloadable qualities of a media (one entry per quality). */
    void onPrepared(List<AliyunDownloadMediaInfo> infos);

    /** A new record was added by startDownload. */
    void onAdd(AliyunDownloadMediaInfo info);

    void onStart(AliyunDownloadMediaInfo info);

    /** percent runs 0–100; 100 comes once, just before onCompletion. */
    void onProgress(AliyunDownloadMediaInfo info, int percent);

    void onStop(AliyunDownloadMediaInfo info);

    void onCompletion(AliyunDownloadMediaInfo info);

    void onError(AliyunDownloadMediaInfo info, ErrorCode code, String msg, String requestId);

    /** Queued behind a running download. */
    void onWait(AliyunDownloadMediaInfo info);

    void onDelete(AliyunDownloadMediaInfo info);

    void onDeleteAll();

    void onFileProgress(AliyunDownloadMediaInfo info);
}
