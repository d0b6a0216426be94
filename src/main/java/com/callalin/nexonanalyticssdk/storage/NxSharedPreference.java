/*
 * Reads and writes string values in the app-private preference file named by PREFERENCE_NAME,
 * which is always opened through the application context.
 */
package com.callalin.nexonanalyticssdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.callalin.nexonanalyticssdk.core.NxLogInfo;

/**
 * The SDK's own preference file; holds the device mid under the key "mid".
 */
public class NxSharedPreference {
    private static final String PREFERENCE_NAME = "nexonanalytics_preference";
    /**
     * Sentinel returned when no mid is stored, so callers compare against this value rather than
     * against null.
     */
    public static final String VALUE_NOT_EXIST = "isNotExist";

    public String getUuidInNxPreference(Context context) {
        return getPreferences(context).getString(NxLogInfo.KEY_MID, VALUE_NOT_EXIST);
    }

    public void setDataInNxPreference(Context context, String key, String value) {
        // apply() writes to disk asynchronously, but a following read through the same preferences
        // sees the new value at once.
        getPreferences(context).edit().putString(key, value).apply();
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
