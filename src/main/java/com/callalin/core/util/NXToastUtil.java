/*
 * Shows a toast from any thread by handing the work to the UI-thread helper; a null context shows
 * nothing.
 */
package com.callalin.core.util;

import android.content.Context;
import android.widget.Toast;

public final class NXToastUtil {

    private NXToastUtil() {
    }

    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * Shows on the main thread, whichever thread calls.
     */
    public static void show(final Context context, final String message, final int duration) {
        if (context == null) {
            return;
        }
        NXActivityUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The application context is used so the toast does not hold on to the caller's
                // activity.
                Toast.makeText(context.getApplicationContext(), message, duration).show();
            }
        });
    }
}
