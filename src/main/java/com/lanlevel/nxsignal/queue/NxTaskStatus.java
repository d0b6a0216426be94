package com.lanlevel.nxsignal.queue;

/**
 * Progress of a queued task, from 0 to 1.
 */
public interface NxTaskStatus {
    /**
     * For example, 0.5 is halfway and 1 is done.
     */
    float getPercentStatus();
}
