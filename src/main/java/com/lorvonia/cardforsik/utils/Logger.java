/*
 * Sends messages to logcat at debug level, under a given tag or the app's own; String.valueOf lets
 * null and any object be logged.
 */
package com.lorvonia.cardforsik.utils;

import android.util.Log;

/**
 * Debug log of the app: every message goes to logcat at debug level.
 */
public class Logger {
    private static final String TAG = "CardForSik";

    public static void log(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
