package com.talroro.arad.utils;

/**
 * The framework's log, under one tag.
 */
public class Log {
    private static final String TAG = "arad";

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }
}
