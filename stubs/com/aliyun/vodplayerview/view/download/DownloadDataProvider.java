// Stand-in for the Aliyun player UI module's DownloadDataProvider: hands the download records stored
// by DatabaseManager to screens, asynchronously on the main thread.
package com.aliyun.vodplayerview.view.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.vodplayerview.utils.database.DatabaseManager;
import com.aliyun.vodplayerview.utils.database.LoadDbDatasListener;

public class DownloadDataProvider {
    private static DownloadDataProvider singleton;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadDataProvider getSingleton(Context context) {
        DatabaseManager.getInstance().createDataBase(context);
        if (singleton == null) {
            singleton = new DownloadDataProvider();
        }
        return singleton;
    }

    /** Reports every stored record, in the order they were added. */
    public void restoreMediaInfo(final LoadDbDatasListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoadSuccess(DatabaseManager.getInstance().selectAll());
            }
        });
    }
}
