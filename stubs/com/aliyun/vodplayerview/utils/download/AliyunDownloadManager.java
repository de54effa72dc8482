// Stand-in for the Aliyun player UI module's AliyunDownloadManager, a small working replacement. With
// no Aliyun service here, a VidAuth's play auth is read as the http(s) URL of the media file (the
// stand-in backend puts it there); one file per video gives one quality. Records are kept by
// DatabaseManager, one download runs at a time on a background thread (the others wait), and every
// report reaches the listeners on the main thread.
package com.aliyun.vodplayerview.utils.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.source.VidAuth;
import com.aliyun.vodplayerview.listener.RefreshAuthCallback;
import com.aliyun.vodplayerview.utils.database.DatabaseManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AliyunDownloadManager {
    /** The quality of a VidAuth that names none; the app asks for "LD" when it refreshes an auth. */
    private static final String DEFAULT_QUALITY = "LD";
    private static final int PREPARED = 0, ADD = 1, START = 2, PROGRESS = 3, STOP = 4, COMPLETION = 5,
            ERROR = 6, WAIT = 7, DELETE = 8;
    private static AliyunDownloadManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DatabaseManager db = DatabaseManager.getInstance();
    private AliyunDownloadInfoListener mainListener;
    private final List<AliyunDownloadInfoListener> listeners = new ArrayList<>();
    private RefreshAuthCallback refreshAuthCallback;
    private String downloadDir;
    private Task running;
    private final LinkedList<AliyunDownloadMediaInfo> waiting = new LinkedList<>();

    public static synchronized AliyunDownloadManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new AliyunDownloadManager(app);
        }
        return instance;
    }

    private AliyunDownloadManager(Context app) {
        context = app;
        downloadDir = new File(app.getFilesDir(), "video_save").getPath();
        db.createDataBase(app);
        // Nothing runs in a new process: a download that was running or waiting is stopped.
        for (AliyunDownloadMediaInfo info : db.selectAll()) {
            if (info.getStatus() == AliyunDownloadMediaInfo.Status.Start
                    || info.getStatus() == AliyunDownloadMediaInfo.Status.Wait) {
                info.setStatus(AliyunDownloadMediaInfo.Status.Stop);
                db.update(info);
            }
        }
    }

    public void setDownloadDir(String dir) {
        downloadDir = dir;
    }

    /** The listener that setDownloadInfoListener sets replaces the one set before; added ones stay. */
    public void setDownloadInfoListener(AliyunDownloadInfoListener listener) {
        mainListener = listener;
    }

    public void addDownloadInfoListener(AliyunDownloadInfoListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDownloadInfoListener(AliyunDownloadInfoListener listener) {
        listeners.remove(listener);
        if (mainListener == listener) {
            mainListener = null;
        }
    }

    public void setRefreshAuthCallback(RefreshAuthCallback callback) {
        refreshAuthCallback = callback;
    }

    /** Looks up the media file of the auth and reports its one quality, with its size, to onPrepared. */
    public void prepareDownload(VidAuth vidAuth) {
        AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
        info.setVid(vidAuth.getVid());
        info.setQuality(vidAuth.getQuality() != null ? vidAuth.getQuality() : DEFAULT_QUALITY);
        info.setTitle(vidAuth.getTitle() != null ? vidAuth.getTitle() : "");
        info.setVidAuth(vidAuth);
        prepare(info);
    }

    /** Prepares a stored record again with the auth set on it (state: 0, the only one the app passes). */
    public void prepareDownloadByQuality(AliyunDownloadMediaInfo info, int state) {
        prepare(info);
    }

    public void startDownload(AliyunDownloadMediaInfo info) {
        if (active(info) != null) {
            return;
        }
        if (mediaUrl(info) == null && refreshAuthCallback != null) {
            VidAuth vidAuth = refreshAuthCallback.refreshAuth(info.getVid(), info.getQuality(), info.getFormat(),
                    info.getTitle(), false);
            if (vidAuth != null) {
                info.setVidAuth(vidAuth);
            }
        }
        String url = mediaUrl(info);
        if (url != null && info.getFormat().isEmpty()) {
            info.setFormat(formatOf(url));
        }
        if (info.getSavePath() == null || info.getSavePath().isEmpty()) {
            info.setSavePath(savePath(info));
        }
        boolean added = !db.update(info);
        if (added) {
            db.insert(info);
            report(ADD, info, 0, null, null);
        }
        if (url == null) {
            fail(info, ErrorCode.ERROR_INVALID_SOURCE, "no media URL in the play auth");
        } else if (running == null) {
            begin(info);
        } else {
            waiting.add(info);
            setStatus(info, AliyunDownloadMediaInfo.Status.Wait);
            report(WAIT, info, 0, null, null);
        }
    }

    public void stopDownload(AliyunDownloadMediaInfo info) {
        stop(info);
        next();
    }

    public void stopDownloads(ConcurrentLinkedQueue<AliyunDownloadMediaInfo> infos) {
        for (AliyunDownloadMediaInfo info : infos) {
            stop(info);
        }
        next();
    }

    /** Ends the download of the record if it runs or waits, deletes its file and the record. */
    public void deleteFile(AliyunDownloadMediaInfo info) {
        AliyunDownloadMediaInfo current = active(info);
        if (current != null) {
            cancel(current);
            current.setStatus(AliyunDownloadMediaInfo.Status.Delete);
        }
        if (info.getSavePath() != null) {
            new File(info.getSavePath()).delete();
        }
        db.delete(info);
        info.setStatus(AliyunDownloadMediaInfo.Status.Delete);
        report(DELETE, info, 0, null, null);
        next();
    }

    /** The running download and those waiting behind it. */
    public ConcurrentLinkedQueue<AliyunDownloadMediaInfo> getDownloadingList() {
        ConcurrentLinkedQueue<AliyunDownloadMediaInfo> list = new ConcurrentLinkedQueue<>();
        if (running != null) {
            list.add(running.info);
        }
        list.addAll(waiting);
        return list;
    }

    private void prepare(final AliyunDownloadMediaInfo info) {
        final String url = mediaUrl(info);
        if (url == null) {
            fail(info, ErrorCode.ERROR_INVALID_SOURCE, "no media URL in the play auth");
            return;
        }
        if (info.getFormat().isEmpty()) {
            info.setFormat(formatOf(url));
        }
        info.setSavePath(savePath(info));
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                String error;
                long size = 0;
                try {
                    connection = open(url);
                    int code = connection.getResponseCode();
                    size = Math.max(connection.getContentLengthLong(), 0);
                    error = code == HttpURLConnection.HTTP_OK ? null : "HTTP " + code;
                } catch (IOException e) {
                    error = String.valueOf(e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final String message = error;
                final long length = size;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message != null) {
                            fail(info, ErrorCode.ERROR_NETWORK, message);
                            return;
                        }
                        info.setSize(length);
                        // A record that runs or waits keeps its state (and its stored progress).
                        if (active(info) == null) {
                            info.setStatus(AliyunDownloadMediaInfo.Status.Prepare);
                            db.update(info);
                        }
                        report(PREPARED, info, 0, null, null);
                    }
                });
            }
        }).start();
    }

    private void begin(AliyunDownloadMediaInfo info) {
        running = new Task(info, mediaUrl(info));
        setStatus(info, AliyunDownloadMediaInfo.Status.Start);
        report(START, info, 0, null, null);
        Thread thread = new Thread(running);
        thread.setDaemon(true);
        thread.start();
    }

    private void next() {
        if (running == null && !waiting.isEmpty()) {
            begin(waiting.poll());
        }
    }

    private void stop(AliyunDownloadMediaInfo info) {
        AliyunDownloadMediaInfo current = active(info);
        if (current != null) {
            cancel(current);
            setStatus(current, AliyunDownloadMediaInfo.Status.Stop);
            report(STOP, current, 0, null, null);
        }
    }

    private void cancel(AliyunDownloadMediaInfo current) {
        if (running != null && running.info == current) {
            running.cancelled = true;
            running = null;
        } else {
            waiting.remove(current);
        }
    }

    /** The running or waiting record with the vid, quality and format of info, or null. */
    private AliyunDownloadMediaInfo active(AliyunDownloadMediaInfo info) {
        if (running != null && sameKey(running.info, info)) {
            return running.info;
        }
        for (AliyunDownloadMediaInfo queued : waiting) {
            if (sameKey(queued, info)) {
                return queued;
            }
        }
        return null;
    }

    private void fail(AliyunDownloadMediaInfo info, ErrorCode code, String message) {
        setStatus(info, AliyunDownloadMediaInfo.Status.Error);
        report(ERROR, info, 0, code, message);
    }

    private void setStatus(AliyunDownloadMediaInfo info, AliyunDownloadMediaInfo.Status status) {
        info.setStatus(status);
        db.update(info);
    }

    private String savePath(AliyunDownloadMediaInfo info) {
        return new File(downloadDir, info.getVid() + "_" + info.getQuality() + "." + info.getFormat()).getPath();
    }

    private static boolean sameKey(AliyunDownloadMediaInfo a, AliyunDownloadMediaInfo b) {
        return a.getVid().equals(b.getVid()) && a.getQuality().equals(b.getQuality())
                && a.getFormat().equals(b.getFormat());
    }

    private static String mediaUrl(AliyunDownloadMediaInfo info) {
        String url = info.getVidAuth() == null ? null : info.getVidAuth().getPlayAuth();
        return url != null && (url.startsWith("http://") || url.startsWith("https://")) ? url : null;
    }

    /** The extension of the URL's file name, "mp4" when it has none. */
    private static String formatOf(String url) {
        String path = url.replaceAll("[?#].*$", "");
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 && dot < name.length() - 1 ? name.substring(dot + 1).toLowerCase() : "mp4";
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        return connection;
    }

    /** Calls the listeners on the main thread; those set or removed before then count. */
    private void report(final int event, final AliyunDownloadMediaInfo info, final int percent,
                        final ErrorCode code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<AliyunDownloadInfoListener> all = new ArrayList<>(listeners);
                if (mainListener != null && !all.contains(mainListener)) {
                    all.add(0, mainListener);
                }
                for (AliyunDownloadInfoListener listener : all) {
                    switch (event) {
                        case PREPARED:
                            listener.onPrepared(new ArrayList<>(Collections.singletonList(info)));
                            break;
                        case ADD:
                            listener.onAdd(info);
                            break;
                        case START:
                            listener.onStart(info);
                            break;
                        case PROGRESS:
                            listener.onProgress(info, percent);
                            break;
                        case STOP:
                            listener.onStop(info);
                            break;
                        case COMPLETION:
                            listener.onCompletion(info);
                            break;
                        case ERROR:
                            listener.onError(info, code, message, "");
                            break;
                        case WAIT:
                            listener.onWait(info);
                            break;
                        case DELETE:
                            listener.onDelete(info);
                            break;
                    }
                }
            }
        });
    }

    /** One download: fetches the URL into the record's save path; its ends are applied on the main thread. */
    private class Task implements Runnable {
        final AliyunDownloadMediaInfo info;
        final String url;
        volatile boolean cancelled;

        Task(AliyunDownloadMediaInfo info, String url) {
            this.info = info;
            this.url = url;
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                connection = open(url);
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    end(ErrorCode.ERROR_NETWORK, "HTTP " + code, 0);
                    return;
                }
                long total = connection.getContentLengthLong();
                InputStream in = connection.getInputStream();
                File file = new File(info.getSavePath());
                file.getParentFile().mkdirs();
                OutputStream out;
                try {
                    out = new FileOutputStream(file);
                } catch (IOException e) {
                    in.close();
                    end(ErrorCode.ERROR_FILE, String.valueOf(e.getMessage()), 0);
                    return;
                }
                long done = 0;
                try {
                    byte[] buffer = new byte[8192];
                    int n, last = 0;
                    while (!cancelled && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent > last && percent < 100) {
                            last = percent;
                            progress(percent);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                end(null, null, total > 0 ? total : done);
            } catch (IOException e) {
                end(ErrorCode.ERROR_NETWORK, String.valueOf(e.getMessage()), 0);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private void progress(final int percent) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (running == Task.this) {
                        info.setProgress(percent);
                        db.update(info);
                        report(PROGRESS, info, percent, null, null);
                    }
                }
            });
        }

        /** Completion when code is null, else an error; nothing once the task was stopped. */
        private void end(final ErrorCode code, final String message, final long size) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (running != Task.this) {
                        return;
                    }
                    running = null;
                    if (code != null) {
                        fail(info, code, message);
                    } else {
                        info.setSize(size);
                        info.setProgress(100);
                        setStatus(info, AliyunDownloadMediaInfo.Status.Complete);
                        report(PROGRESS, info, 100, null, null);
                        report(COMPLETION, info, 0, null, null);
                    }
                    next();
                }
            });
        }
    }
}
