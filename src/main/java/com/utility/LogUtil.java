/*
 * Routes messages to Log under the single tag "FileManager", at verbose, debug and info levels.
 */
package com.utility;

import android.util.Log;

/**
 * Writes the app's log lines under one tag.
 */
public class LogUtil {
    private static final String TAG = "FileManager";

    public static void log(String message) {
        Log.v(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }
}
