/*
 * Supplies the SDK's user-facing strings: saveSdkConfig copies server-sent translations for a
 * fixed list of keys into the "nxpub_sdk_config" preferences, and getLocalizedString returns a
 * stored value when present, otherwise the app's bundled string resource in the configured
 * language. A server flag of false wipes the stored strings, so lookups fall back to resources.
 */
package com.callalin.pub.bar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.lang.reflect.Field;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfigStore {
    /**
     * Finds the R.string field with this exact name by reflection; any failure is printed and
     * yields 0.
     */
    private static int getStringResId(String str) {
        int result = 0;

        try {
            Field field = R.string.class.getDeclaredField(str);
            result = field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getLocalizedString(Context context, String resourceName, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        SharedPreferences prefs = AppUtils.getPreferences(context, "nxpub_sdk_config");
        String result;

        // A stored value wins over the bundled resource, since saveSdkConfig already picked its
        // language.
        if (prefs.contains(resourceName)) {
            result = prefs.getString(resourceName, defaultValue);

        } else {
            // Uses the configured language in lower case, or AppUtils' default when none is set.
            String locale = NXPatcher.isNullOrEmpty(NXPatcher.getConfig().getLanguage()) ? AppUtils.getDefaultLanguage() : NXPatcher.getConfig().getLanguage().toLowerCase();
            Resources rs = context.getResources();
            Configuration conf = rs.getConfiguration();
            Locale oldLocale = conf.locale;
            // The resource locale is switched only for this read and restored right after, so the
            // app's other lookups keep their locale; both steps change shared Resources state.
            conf.locale = new Locale(locale);
            rs.updateConfiguration(conf, null);
            result = rs.getString(getStringResId(resourceName));
            conf.locale = oldLocale;
            rs.updateConfiguration(conf, null);
        }

        // An empty string falls back to defaultValue; a null result is returned as it is.
        return result == null || result.length() > 0 ? result : defaultValue;
    }


    public static void saveSdkConfig(Context context, JSONObject obj, String language) {
        // Nothing is written when obj is null or the language is empty.
        if (obj != null && language.length() > 0) {
            try {
                SharedPreferences prefs = AppUtils.getPreferences(context, "nxpub_sdk_config");
                SharedPreferences.Editor editor = prefs.edit();

                // An explicit false for the enable flag clears every stored string and stops, so
                // lookups use bundled resources again.
                if (obj.has(NXPatcher.getConfig().ENABLE_SDK_CONFIG)
                        && obj.getBoolean(NXPatcher.getConfig().ENABLE_SDK_CONFIG) == false) {
                    editor.clear();
                    editor.apply();
                    return;
                }

                // Each key is read as an object of per-language strings, e.g. {"ko": "...", "en":
                // "..."}.
                putConfigString(editor, obj, "check_build_title", language);
                putConfigString(editor, obj, "check_build_message", language);
                putConfigString(editor, obj, "check_build_ok", language);
                putConfigString(editor, obj, "check_build_cancel", language);
                putConfigString(editor, obj, "error_connection", language);
                putConfigString(editor, obj, "error_server_failed", language);
                putConfigString(editor, obj, "error_http_url_connection_error", language);
                putConfigString(editor, obj, "error_user_cancelled", language);
                putConfigString(editor, obj, "error_unexpected_network_response", language);
                putConfigString(editor, obj, "error_not_enough_space", language);
                putConfigString(editor, obj, "error_unregistered_build_version", language);
                putConfigString(editor, obj, "error_already_updated", language);
                putConfigString(editor, obj, "error_no_such_file_or_directory", language);
                putConfigString(editor, obj, "error_download_fail", language);
                putConfigString(editor, obj, "error_downloader_busy", language);
                putConfigString(editor, obj, "error_wrong_group_name", language);
                putConfigString(editor, obj, "error_inappropriate_build_status", language);
                putConfigString(editor, obj, "error_unregistered_patch_version", language);
                putConfigString(editor, obj, "error_usable_space_zero", language);
                putConfigString(editor, obj, "error_large_to_download", language);
                putConfigString(editor, obj, "error_sdk_init_first", language);
                putConfigString(editor, obj, "error_inappropriate_patch_status", language);
                putConfigString(editor, obj, "error_need_patch_recovery", language);
                putConfigString(editor, obj, "error_create_patch_data_failed", language);
                putConfigString(editor, obj, "error_wrong_format", language);
                putConfigString(editor, obj, "error_unregistered_patch_resource", language);
                putConfigString(editor, obj, "error_unsupported_market", language);
                putConfigString(editor, obj, "error_wrong_config_setting", language);
                putConfigString(editor, obj, "error_background_update_disabled", language);
                putConfigString(editor, obj, "error_insufficient_system_resources", language);
                putConfigString(editor, obj, "error_inappropriate_sdk_init", language);
                // apply writes to disk in the background; the in-memory preferences change at
                // once.
                editor.apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean hasNonEmptyValue(JSONObject obj, String key, String language) {
        try {
            // A value that is not an object, or lacks the language, gives false instead of an
            // error.
            return obj.has(key) && obj.getJSONObject(key).has(language) && !obj.getJSONObject(key).getString(language).isEmpty();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * value is the language code; e.g. with "ja" missing and "en" present the English text is
     * stored, and with neither, any earlier stored value for the key is removed.
     */
    public static void putConfigString(SharedPreferences.Editor editor, JSONObject obj, String key, String value) {
        try {
            String result;
            if (hasNonEmptyValue(obj, key, value)) {
                result = obj.getJSONObject(key).getString(value);
            } else if (hasNonEmptyValue(obj, key, "en")) {
                result = obj.getJSONObject(key).getString("en");
            } else {
                editor.remove(key);
                return;
            }
            editor.putString(key, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
