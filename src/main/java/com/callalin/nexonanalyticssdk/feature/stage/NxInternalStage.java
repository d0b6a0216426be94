package com.callalin.nexonanalyticssdk.feature.stage;

import com.callalin.nexonanalyticssdk.NexonAnalytics;
import com.callalin.nexonanalyticssdk.util.NxLogcat;

/**
 * The SDK's own stage reports (5 first game screen, 31-33 database). They are sent as stage logs
 * only while internal stages are on; otherwise they only go to logcat.
 */
public enum NxInternalStage {
    INSTANCE;

    private boolean internalStageOn = false;

    public static NxInternalStage getInstance() {
        return INSTANCE;
    }

    public boolean isInternalStageOn() {
        return internalStageOn;
    }

    public void sendInternalStageLog(int stageCode, String message) {
        // Written to logcat on every call, whether or not the stage log is queued.
        NxLogcat.i("Internal stage " + stageCode + " : " + message);
        if (internalStageOn) {
            NexonAnalytics.getInstance().enqueueStageLog(stageCode, message);
        }
    }
}
