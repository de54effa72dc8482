package com.calrorio.global;

import android.app.Application;
import android.content.Context;

/**
 * The application: its instance is the Context behind the static helpers (ToastUtil,
 * PreferenceHelper, Constants' folders) and the download manager.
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
        instance = this;
    }
}
