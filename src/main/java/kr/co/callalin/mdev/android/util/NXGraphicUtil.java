package kr.co.callalin.mdev.android.util;

import android.content.Context;

/**
 * Size conversions for drawing.
 */
public class NXGraphicUtil {

    private NXGraphicUtil() {
    }

    /** dp to whole pixels at the screen's density, rounded to the nearest pixel. */
    public static int dipToPix(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds rather than truncates: 3 dp at density 1.5 is 4.5 px, which gives 5 px, not 4.
        return Math.round(dip * density);
    }
}
