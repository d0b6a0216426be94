/*
 * Converts density-independent pixels to whole pixels with the context's display metrics, rounding
 * to the nearest pixel (e.g. 10 dp at density 2.75 is 27.5, which rounds to 28).
 */
package com.callalin.core.util;

import android.content.Context;
import android.util.TypedValue;

public final class NXDisplayUtil {

    private NXDisplayUtil() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
