package kr.co.callalin.mdev.android.view.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that swallows repeated taps: a click within CLICK_INTERVAL_MS of the last one
 * handed on is dropped, so a double tap does not run the action twice.
 */
public abstract class NXClickListener implements View.OnClickListener {
    private static final long CLICK_INTERVAL_MS = 500;

    /**
     * -1 means no click yet, so the first click always passes.
     */
    private long lastClickTime = -1;

    @Override
    public void onClick(View v) {
        // elapsedRealtime is not moved by changes to the wall clock.
        long now = SystemClock.elapsedRealtime();
        // E.g. clicks at 1000 and 1400 ms: the second is dropped, and one at 1500 ms passes. A
        // dropped click does not restart the interval.
        if (lastClickTime >= 0 && now - lastClickTime < CLICK_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onSwallowClick(v);
    }

    protected abstract void onSwallowClick(View v);
}
