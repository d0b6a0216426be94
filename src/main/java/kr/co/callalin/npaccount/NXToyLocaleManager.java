/*
 * Serves the SDK's strings in the locale stored in the shared preference controller, not the
 * device's. getInstance hands out one lazily created instance and, on each call with a non-null
 * context, replaces the stored context. getString takes the preference locale code, builds a
 * Locale from it, and reads the resource through a context made from a copy of the app's
 * configuration set to that locale. Lookups need some earlier getInstance call to have stored a
 * non-null context.
 */
package kr.co.callalin.npaccount;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.toylog.ToyLog;

import java.util.Locale;

/**
 * Serves the SDK's strings in the locale that the game set (NXToyCommonPreferenceController),
 * not the device's, and tells the current locale and country.
 */
public class NXToyLocaleManager {
    /**
     * Shared by every caller of the single instance; the last non-null context passed to
     * getInstance wins.
     */
    private Context applicationContext;

    private NXToyLocaleManager() {
    }

    public static NXToyLocaleManager getInstance() {
        return getInstance(NXPApplicationManager.getInstance().getApplicationContext());
    }

    /**
     * Prefers the application context, falling back to the given one when that is null. A null
     * argument leaves the stored context as it was.
     */
    public static NXToyLocaleManager getInstance(Context context) {
        if (context != null) {
            Singleton.instance.applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return Singleton.instance;
    }

    public NXLocale.LOCALE getLocale() {
        return NXLocale.getLocaleCode(NXToyCommonPreferenceController.getInstance().getLocale());
    }

    public NXLocale.COUNTRY getCountry() {
        return NXLocale.getCountryCode(NXToyCommonPreferenceController.getInstance().getCountry());
    }

    public String getString(int resId) {
        // Reads the locale from preferences on each call, so a changed setting applies to the next
        // lookup.
        return getString(resId, getLocale().getLocaleCode());
    }

    /**
     * The string in the given locale code, e.g. "ja_JP".
     */
    public String getString(int resId, String localeCode) {
        return localizedResources(localeCode).getString(resId);
    }

    /**
     * Like getString, but gives the fallback when the resource can't be found.
     */
    public String getStringEx(int resId, String fallback) {
        // Only Resources.NotFoundException is caught; other exceptions still reach the caller.
        try {
            return getString(resId);
        } catch (Resources.NotFoundException e) {
            ToyLog.d("string resource not found. resId:" + resId);
            return fallback;
        }
    }

    private Resources localizedResources(String localeCode) {
        // For example, "ja_JP" gives language "ja" and country "JP", "ko" gives language only, and
        // null gives a Locale with an empty language. Any part after the second is ignored.
        String[] parts = localeCode == null ? new String[0] : localeCode.split("_");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts.length > 0 ? parts[0] : "");
        // Copies the configuration so that only the copy's locale changes, not that of the app's
        // own resources.
        Configuration configuration = new Configuration(applicationContext.getResources().getConfiguration());
        configuration.setLocale(locale);
        // Builds a new context and Resources on every lookup.
        return applicationContext.createConfigurationContext(configuration).getResources();
    }

    /**
     * The holder creates the instance when Singleton is first used, which the JVM does once and
     * thread-safely.
     */
    private static class Singleton {
        private static final NXToyLocaleManager instance = new NXToyLocaleManager();
    }
}
