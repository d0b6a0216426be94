package kr.co.callalin.mdev.android.util;

import android.content.Context;

import kr.co.callalin.npaccount.NXToyLocaleManager;

/**
 * A string resource in a given locale code (e.g. "ko_KR"), whatever the device's language.
 */
public class NXLocalizedString {

    private NXLocalizedString() {
    }

    public static String getText(Context context, String localeCode, int resId) {
        // Nothing is cached here; each call goes to NXToyLocaleManager with the given context.
        return NXToyLocaleManager.getInstance(context).getString(resId, localeCode);
    }
}
