package kr.co.callalin.mdev.android.util;

import android.content.Context;

/**
 * Resource lookups that depend on the platform version.
 */
public class NXResourcesUtil {

    private NXResourcesUtil() {
    }

    /** The colour of a colour resource, with the context's theme. */
    public static int getColorByResId(Context context, int resId) {
        // The theme is passed so theme-dependent colours resolve. This two-argument getColor needs
        // API 23.
        return context.getResources().getColor(resId, context.getTheme());
    }
}
