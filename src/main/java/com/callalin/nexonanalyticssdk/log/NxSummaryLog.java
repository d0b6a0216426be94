/*
 * Builds the NXLog_SdkSummary log body from summary data popped from the local database. The body
 * is stamped with the period it covers and the current log server address and protocol. The period
 * runs from the stored begin time to the current fixed time. That end time is then written back as
 * the next begin time, so consecutive summaries cover adjoining periods.
 */
package com.callalin.nexonanalyticssdk.log;

import com.callalin.nexonanalyticssdk.core.NxContextManager;
import com.callalin.nexonanalyticssdk.core.NxLogManager;
import com.callalin.nexonanalyticssdk.core.NxLogSendWorker;
import com.callalin.nexonanalyticssdk.core.NxTimeManager;
import com.callalin.nexonanalyticssdk.exception.NxDatabaseException;
import com.callalin.nexonanalyticssdk.exception.NxExceptionManager;
import com.callalin.nexonanalyticssdk.storage.NxDatabase;
import com.callalin.nexonanalyticssdk.util.NxUtils;

import java.util.Map;

public class NxSummaryLog extends NxLog {

    public NxSummaryLog() {
        super(false, "NXLog_SdkSummary", 0);
    }

    public boolean createSummaryLogBody() {
        Map<String, Object> sdkSummary;
        long begin_time;

        NxDatabase database = NxDatabase.getInstance(NxContextManager.getInstance().getContext());
        // Each database failure in this method stops the log scheduler with -1, records the
        // exception through the exception manager and returns false, with no body set.
        try {
            sdkSummary = database.popSummaryInfo();
        } catch (NxDatabaseException e) {
            NxLogManager.getInstance().stopScheduler(-1);
            NxExceptionManager.getInstance().writeException(e);
            return false;
        }

        // When nothing was popped there is nothing to report, and the stored begin time is left
        // unchanged.
        if (sdkSummary == null || sdkSummary.isEmpty()) {
            return false;
        }

        try {
            begin_time = database.getSummaryBeginTime();
        } catch (NxDatabaseException e) {
            NxLogManager.getInstance().stopScheduler(-1);
            NxExceptionManager.getInstance().writeException(e);
            return false;
        }

        long endTime = NxTimeManager.getInstance().getFixedCurrentTime();
        String begin_timeString = NxUtils.convertToTimeString(begin_time);
        String endTimeString = NxUtils.convertToTimeString(endTime);

        // The begin time is advanced before the body is set. If this update fails, the popped
        // summary is not packed.
        try {
            database.updateSummaryBeginTime(endTime);
        } catch (NxDatabaseException e) {
            NxLogManager.getInstance().stopScheduler(-1);
            NxExceptionManager.getInstance().writeException(e);
            return false;
        }

        sdkSummary.put("begin_datetime", begin_timeString);
        sdkSummary.put("end_datetime", endTimeString);
        sdkSummary.put("log_server_address", NxLogSendWorker.logSendHostUri);
        sdkSummary.put("log_server_protocol", NxLogSendWorker.logProtocol);

        super.setLogBody(sdkSummary);
        return true;
    }
}
