package com.calrorio.global;

import android.app.Application;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;

/**
 * The application: its instance is the Context behind the static helpers (ToastUtil,
 * PreferenceHelper, Constants' folders) and the download manager. Glide keeps its disk cache in
 * Constants.ImageCachePath, the folder that the settings screen sizes and clears (read when Glide
 * first needs it).
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Glide is set up once per process: a later Application in the same process keeps it.
        if (instance == null) {
            Glide.init(this, new GlideBuilder().setDiskCache(new DiskLruCacheFactory(new DiskLruCacheFactory.CacheDirectoryGetter() {
                @Override
                public File getCacheDirectory() {
                    return new File(Constants.ImageCachePath);
                }
            }, DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE)));
        }
        instance = this;
    }
}
