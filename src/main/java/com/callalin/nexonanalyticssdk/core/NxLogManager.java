package com.callalin.nexonanalyticssdk.core;

import com.callalin.nexonanalyticssdk.util.NxLogcat;

import java.util.concurrent.TimeUnit;

/**
 * Starts and stops the periodic log sending. A stop with reason -1 (a database failure) shuts the
 * SDK down, so every later call is refused.
 */
public enum NxLogManager {
    INSTANCE;

    public static final int STOP_REASON_DATABASE_FAILURE = -1;

    public static NxLogManager getInstance() {
        return INSTANCE;
    }

    public void stopScheduler(int reason) {
        NxLogcat.e("Stop log scheduler, reason : " + reason);
        // Any reason other than -1 only stops sending (STATE_STOP).
        NxStateManager.getInstance().setCurrentState(reason == STOP_REASON_DATABASE_FAILURE
                ? NxStateManager.STATE_NXA_SHUT_DOWN : NxStateManager.STATE_STOP);
        NxMsgHandlerThread.getInstance().stopScheduler();
    }

    /**
     * Sets the send period and starts the scheduler again. Returns false for a non-positive
     * period.
     */
    public boolean restartLogSender(long period, TimeUnit timeUnit) {
        // A zero or negative period, or a null unit, changes nothing.
        if (period <= 0 || timeUnit == null) {
            return false;
        }
        // For example, 30 SECONDS becomes 30000 ms; TimeUnit.toMillis saturates at Long.MAX_VALUE
        // instead of overflowing.
        NxMsgHandlerThread.getInstance().setSendPeriodMs(timeUnit.toMillis(period));
        NxMsgHandlerThread.getInstance().restartScheduler();
        // Set after the scheduler has been restarted.
        NxStateManager.getInstance().setCurrentState(NxStateManager.STATE_RUNNING);
        return true;
    }
}
