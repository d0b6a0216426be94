/*
 * Writes Android log lines under one fixed tag, but only while DEBUG_FLAG is set. The flag starts
 * false and changes only in initLogcatLevel, which sets it by whether a view intent for a fixed
 * custom URI can be started. Every logging method checks the flag at each call, so a later
 * initLogcatLevel call takes effect immediately.
 */
package com.callalin.nexonanalyticssdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class NxLogcat {

    static final String TAG = "[NXAnalytics]";
    private static boolean DEBUG_FLAG = false;

    public static void initLogcatLevel(Context applicationContext) {
        // A null context skips the launch attempt and turns logging off.
        if (applicationContext == null || !NxLogcat.openDebugApp(applicationContext)) {
            DEBUG_FLAG = false;
        } else {
            DEBUG_FLAG = true;
        }
    }

    public static boolean openDebugApp(Context context) {
        final Uri debugUri = Uri.parse("basetech://config?");
        try {
            Intent debugIntent = new Intent(Intent.ACTION_VIEW, debugUri);
            // NEW_TASK is required when startActivity is called from a non-Activity context such
            // as the application context passed to initLogcatLevel.
            debugIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(debugIntent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static final void e(String s) {
        if (DEBUG_FLAG) {
            Log.e(NxLogcat.TAG, s);
        }
    }

    public static final void w(String msg) {
        if( DEBUG_FLAG ) {
            Log.w(TAG, msg);
        }
    }

    public static final void i(String msg) {
        if( DEBUG_FLAG ) {
            Log.i(TAG, msg);
        }
    }

    public static final void d(String msg) {
        if( DEBUG_FLAG ) {
            Log.d(TAG, msg);
        }
    }

    public static final void v(String msg) {
        if( DEBUG_FLAG ) {
            Log.v(TAG, msg);
        }
    }

    /**
     * The result is the message with "[] " in front, so "sent" becomes "[] sent".
     */
    public static String buildLogMsg(String message) {
        StackTraceElement ste = Thread.currentThread().getStackTrace()[4];
        StringBuilder sb = new StringBuilder();
        sb.append("[] ");
        sb.append(message);
        return sb.toString();
    }
}
