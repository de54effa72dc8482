package com.calrorio.utils;

import android.os.SystemClock;

/**
 * Chronometer bases: each result is SystemClock.elapsedRealtime() less the time already spent, so a
 * chronometer started on it counts on from there.
 */
public class TimeUtils {

    /**
     * From a stored time in seconds, e.g. "0" or an exam's saved usedTime.
     */
    public static long stringTimeToLong(String seconds) {
        long spent = seconds == null || seconds.trim().isEmpty() ? 0 : Long.parseLong(seconds.trim());
        return SystemClock.elapsedRealtime() - spent * 1000;
    }

    /**
     * From a chronometer's displayed text, "mm:ss" or "h:mm:ss".
     */
    public static long convertStrTimeToLong(String text) {
        return SystemClock.elapsedRealtime() - textToSeconds(text) * 1000;
    }

    static long textToSeconds(String text) {
        long seconds = 0;
        for (String part : text.trim().split(":")) {
            seconds = seconds * 60 + Long.parseLong(part.trim());
        }
        return seconds;
    }
}
