package com.callalin.pub.bar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import java.util.Locale;

/**
 * App-side helpers: preferences, the default language, the app's name and the group codes. A
 * group's code is the patch version its files were last brought to on this device (0 before its
 * first download); the bdiff lists are keyed by that code.
 */
public class AppUtils {
    private static final String GROUP_CODE_PREFERENCES = "nxpub_group_code";

    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static int getGroupCode(Context context, String group) {
        return getPreferences(context, GROUP_CODE_PREFERENCES).getInt(group, 0);
    }

    static void setGroupCode(Context context, String group, int code) {
        getPreferences(context, GROUP_CODE_PREFERENCES).edit().putInt(group, code).commit();
    }

    static void clearGroupCodes(Context context) {
        getPreferences(context, GROUP_CODE_PREFERENCES).edit().clear().commit();
    }

    public static String getDefaultLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label != null ? label.toString() : "";
    }
}
