package com.callalin.pub.bar;

import android.util.Log;

/**
 * The patcher's log, written to logcat under one tag.
 */
public class NXPatcherLog {
    private static final String TAG = "NXPatcher";

    public static void info(String message) {
        // String.valueOf turns a null message into the text "null", so logcat always gets a
        // string.
        Log.i(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
