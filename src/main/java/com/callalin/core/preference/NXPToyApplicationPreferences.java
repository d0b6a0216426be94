package com.callalin.core.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

/**
 * Keeps the application config that the host set, as its class name and its JSON, so that it
 * is restored on the next start. The config class needs a no-arg constructor for Gson.
 */
public class NXPToyApplicationPreferences {
    private static final String PREF_NAME = "NXPToyApplicationPreferences";
    private static final String KEY_CONFIG_CLASS = "applicationConfigClass";
    private static final String KEY_CONFIG_JSON = "applicationConfig";

    private SharedPreferences preference;

    private NXPToyApplicationPreferences() {
    }

    public static NXPToyApplicationPreferences getInstance() {
        return Singleton.instance;
    }

    public void initialize(Context context) {
        preference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when none was saved, or when the saved class can't be restored.
     */
    public NXPApplicationConfigInterface getApplicationConfig() {
        String className = preference.getString(KEY_CONFIG_CLASS, null);
        if (className == null) {
            return null;
        }
        try {
            Class<?> configClass = Class.forName(className);
            return (NXPApplicationConfigInterface) NXJsonUtil.fromObject(preference.getString(KEY_CONFIG_JSON, "{}"), configClass);
        } catch (Exception e) {
            ToyLog.d("failed to restore application config. className:" + className + ", exception:" + e);
            return null;
        }
    }

    public void setApplicationConfig(NXPApplicationConfigInterface config) {
        preference.edit()
                .putString(KEY_CONFIG_CLASS, config.getClass().getName())
                .putString(KEY_CONFIG_JSON, NXJsonUtil.toJsonString(config))
                .commit();
    }

    public void removeApplicationConfig() {
        preference.edit().remove(KEY_CONFIG_CLASS).remove(KEY_CONFIG_JSON).commit();
    }

    private static class Singleton {
        private static final NXPToyApplicationPreferences instance = new NXPToyApplicationPreferences();
    }
}
