/*
 * Writes messages to the Android log.
 */
package com.raldavex.king.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    private static final String TAG = "king";

    private LogUtil() {
    }

    /**
     * Uses the caller's tag, while e always logs under the fixed tag "king".
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
