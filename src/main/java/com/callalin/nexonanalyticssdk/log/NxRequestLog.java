package com.callalin.nexonanalyticssdk.log;

/**
 * Request to start the log scheduler; tells whether this is the first start of the process.
 */
public class NxRequestLog extends NxLog {
    /**
     * False until setFirstStartScheduler is called.
     */
    private boolean firstStartScheduler;

    public NxRequestLog() {
        super(false, null, 0);
    }

    public boolean isFirstStartScheduler() {
        return firstStartScheduler;
    }

    public void setFirstStartScheduler(boolean firstStartScheduler) {
        this.firstStartScheduler = firstStartScheduler;
    }
}
