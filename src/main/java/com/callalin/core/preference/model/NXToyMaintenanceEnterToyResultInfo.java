/*
 * Pairs an enter-toy result with the time it is next due to be sent, set once from the time it was
 * received.
 */
package com.callalin.core.preference.model;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyMaintenanceEnterToyResultInfo {

    // one minute in milliseconds
    private final long delayTime = 60000L;

    private long nextSendingTime;
    private NXToyResult enterToyResult;

    public NXToyMaintenanceEnterToyResultInfo(long resultReceiveTime, NXToyResult enterToyResult) {
        // Adds the fixed 60000 ms delay, so a receive time of 1000 gives 61000; the receive time
        // must also be in milliseconds.
        this.nextSendingTime = resultReceiveTime + delayTime;
        this.enterToyResult = enterToyResult;
    }

    public NXToyResult getEnterToyResult() {
        return enterToyResult;
    }

    public long getNextSendingTime() {
        return nextSendingTime;
    }
}
