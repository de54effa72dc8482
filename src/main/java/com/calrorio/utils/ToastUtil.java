package com.calrorio.utils;

import android.widget.Toast;

import com.calrorio.global.MyApplication;

/**
 * Short toasts on the application context, so callers need no Context.
 */
public class ToastUtil {

    public static void show(String msg) {
        Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(int stringRes) {
        Toast.makeText(MyApplication.getContext(), stringRes, Toast.LENGTH_SHORT).show();
    }
}
