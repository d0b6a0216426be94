/*
 * Stores per-placement "don't show today" dates in the private eve_pref SharedPreferences file
 * through a lazily built singleton that caches the preferences and one editor.
 */
package kr.co.callalin.npaccount.eve;

import android.content.Context;
import android.content.SharedPreferences;

import com.callalin.platform.NXPFinalizer;

public class NXPEvePrefCtl {
    private static volatile NXPEvePrefCtl instance = null;

    public static final String PREF_NAME = "eve_pref";

    private Context mContext;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    private NXPEvePrefCtl(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * When finalize is called on it, instance is cleared, so the next getInstance builds a new
     * controller.
     */
    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            instance = null;
        }
    };

    /**
     * Double-checked locking on a volatile field; the context only matters on first creation and
     * is reduced to the application context, so no activity is held.
     */
    public static NXPEvePrefCtl getInstance(Context context) {
        if (instance == null) {
            synchronized (NXPEvePrefCtl.class) {
                if (instance == null)
                    instance = new NXPEvePrefCtl(context);
            }

        }
        return instance;
    }

    private SharedPreferences getPref() {
        if (pref == null) {
            pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }

        return pref;
    }

    private SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = getPref().edit();
        }

        return editor;
    }

    public void removeAll() {
        // Clears every key in eve_pref, including the dates of all placements.
        getEditor().clear().commit();
    }

    /**
     * Key prefix; placement "p1" maps to "eve_today_disabled_p1". Each write calls commit, which
     * writes synchronously.
     */
    private static String EVE_TODAY_DISABLED = "eve_today_disabled_";

    public void setEveTodayDisabledDate(String placementID, String eveTodayDisabledDate) {
        getEditor().putString(EVE_TODAY_DISABLED + placementID, eveTodayDisabledDate).commit();
    }

    public String getEveTodayDisabledDate(String placementID) {
        return getPref().getString(EVE_TODAY_DISABLED + placementID, "");
    }

    public void removeEveTodayDisabledDate(String placementID) {
        getEditor().remove(EVE_TODAY_DISABLED + placementID).commit();
    }
}
