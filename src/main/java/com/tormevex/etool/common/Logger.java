package com.tormevex.etool.common;

import android.util.Log;

/**
 * The library's log lines, under one tag.
 */
public class Logger {
    private static final String TAG = "etool";

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg, Throwable e) {
        // The throwable's stack trace is logged with the message.
        Log.e(TAG, msg, e);
    }
}
