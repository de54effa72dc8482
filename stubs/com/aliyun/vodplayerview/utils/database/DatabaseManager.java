// Stand-in for the Aliyun player UI module's DatabaseManager: the SQLite table in which
// AliyunDownloadManager keeps its download records (one row per vid, quality and format).
package com.aliyun.vodplayerview.utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.aliyun.player.source.VidAuth;
import com.aliyun.vodplayerview.utils.download.AliyunDownloadMediaInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseManager {
    private static final String TABLE = "download";
    private static final String WHERE_KEY = "vid = ? AND quality = ? AND format = ?";
    private static DatabaseManager instance;
    private Context context;
    private SQLiteOpenHelper helper;
    /** The info read for each record, by vid, quality and format: one download is one object across reads. */
    private final Map<List<String>, AliyunDownloadMediaInfo> records = new HashMap<>();

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    /** Opens (creating if needed) the download database of this application. */
    public synchronized void createDataBase(Context context) {
        Context app = context.getApplicationContext();
        if (helper != null && this.context == app) {
            return;
        }
        this.context = app;
        records.clear();
        helper = new SQLiteOpenHelper(app, "aliyun_download.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (vid TEXT NOT NULL, quality TEXT NOT NULL,"
                        + " format TEXT NOT NULL, title TEXT, cover_url TEXT, save_path TEXT, size INTEGER,"
                        + " progress INTEGER, status TEXT, play_auth TEXT, PRIMARY KEY (vid, quality, format))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized List<AliyunDownloadMediaInfo> selectAll() {
        List<AliyunDownloadMediaInfo> infos = new ArrayList<>();
        Cursor c = helper.getReadableDatabase().query(TABLE, null, null, null, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                List<String> key = Arrays.asList(c.getString(c.getColumnIndexOrThrow("vid")),
                        c.getString(c.getColumnIndexOrThrow("quality")), c.getString(c.getColumnIndexOrThrow("format")));
                AliyunDownloadMediaInfo info = records.get(key);
                if (info == null) {
                    info = new AliyunDownloadMediaInfo();
                    records.put(key, info);
                }
                info.setVid(key.get(0));
                info.setQuality(key.get(1));
                info.setFormat(key.get(2));
                info.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
                info.setCoverUrl(c.getString(c.getColumnIndexOrThrow("cover_url")));
                info.setSavePath(c.getString(c.getColumnIndexOrThrow("save_path")));
                info.setSize(c.getLong(c.getColumnIndexOrThrow("size")));
                info.setProgress(c.getInt(c.getColumnIndexOrThrow("progress")));
                info.setStatus(AliyunDownloadMediaInfo.Status.valueOf(c.getString(c.getColumnIndexOrThrow("status"))));
                String playAuth = c.getString(c.getColumnIndexOrThrow("play_auth"));
                if (playAuth != null) {
                    VidAuth vidAuth = new VidAuth();
                    vidAuth.setVid(info.getVid());
                    vidAuth.setPlayAuth(playAuth);
                    vidAuth.setQuality(info.getQuality(), false);
                    vidAuth.setTitle(info.getTitle());
                    info.setVidAuth(vidAuth);
                }
                infos.add(info);
            }
        } finally {
            c.close();
        }
        return infos;
    }

    /** Writes the record over the stored one with the same vid, quality and format; false if none is stored. */
    public synchronized boolean update(AliyunDownloadMediaInfo info) {
        return helper.getWritableDatabase().update(TABLE, values(info), WHERE_KEY, key(info)) > 0;
    }

    public synchronized void insert(AliyunDownloadMediaInfo info) {
        helper.getWritableDatabase().insert(TABLE, null, values(info));
    }

    public synchronized void delete(AliyunDownloadMediaInfo info) {
        helper.getWritableDatabase().delete(TABLE, WHERE_KEY, key(info));
        records.remove(Arrays.asList(key(info)));
    }

    private static String[] key(AliyunDownloadMediaInfo info) {
        return new String[]{info.getVid(), info.getQuality(), info.getFormat()};
    }

    private static ContentValues values(AliyunDownloadMediaInfo info) {
        ContentValues values = new ContentValues();
        values.put("vid", info.getVid());
        values.put("quality", info.getQuality());
        values.put("format", info.getFormat());
        values.put("title", info.getTitle());
        values.put("cover_url", info.getCoverUrl());
        values.put("save_path", info.getSavePath());
        values.put("size", info.getSize());
        values.put("progress", info.getProgress());
        values.put("status", info.getStatus().name());
        values.put("play_auth", info.getVidAuth() == null ? null : info.getVidAuth().getPlayAuth());
        return values;
    }
}
