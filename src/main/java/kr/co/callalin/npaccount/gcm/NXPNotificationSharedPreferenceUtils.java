package kr.co.callalin.npaccount.gcm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Hands out the ids of push notifications and the request codes of their pending intents: each
 * call gives the next one (from 1), kept across runs so a new notification does not replace an old
 * one.
 */
public class NXPNotificationSharedPreferenceUtils {
    private static final String PREFS = "NXPNotificationPref";
    private static final String KEY_NOTIFICATION_ID = "notificationId";
    private static final String KEY_REQUEST_CODE = "requestCode";

    public static int getCurrentNotificationId(Context context) {
        return next(context, KEY_NOTIFICATION_ID);
    }

    public static int getCurrentRequestCode(Context context) {
        return next(context, KEY_REQUEST_CODE);
    }

    /**
     * Synchronized on the class, so both counters share one lock and two callers in a process
     * never get the same number.
     */
    private static synchronized int next(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int value = prefs.getInt(key, 0) + 1;
        // Values run from 1 to MAX_VALUE - 1; after MAX_VALUE - 1 the next one is 1 again.
        if (value == Integer.MAX_VALUE) {
            value = 1;
        }
        // commit writes synchronously, so the number is stored before it is handed out.
        prefs.edit().putInt(key, value).commit();
        return value;
    }
}
