package com.callalin.nexonanalyticssdk.core;

import com.callalin.nexonanalyticssdk.NexonAnalytics;
import com.callalin.nexonanalyticssdk.exception.NxDatabaseException;
import com.callalin.nexonanalyticssdk.exception.NxExceptionManager;
import com.callalin.nexonanalyticssdk.feature.infouser.NxInfoUser;
import com.callalin.nexonanalyticssdk.feature.inputevent.NxDisplayEventInfo;
import com.callalin.nexonanalyticssdk.log.NxInfoUserLog;
import com.callalin.nexonanalyticssdk.log.NxSummaryLog;
import com.callalin.nexonanalyticssdk.log.NxUserEventLog;
import com.callalin.nexonanalyticssdk.network.NxRequest;
import com.callalin.nexonanalyticssdk.network.NxResponse;
import com.callalin.nexonanalyticssdk.storage.NxDatabase;
import com.callalin.nexonanalyticssdk.storage.NxDatabaseLogData;
import com.callalin.nexonanalyticssdk.util.NxLogcat;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends the stored logs: loads them per log key in batches, POSTs each batch as one JSON array
 * to the collector and deletes the batch once the collector answers 200. Sent and failed counts
 * go to the summary table.
 */
public class NxLogSendWorker implements Runnable {
    /**
     * Used until setLogSendHost is given a non-empty value.
     */
    public static final String DEFAULT_LOG_SEND_HOST = "nxlog.service.example";
    public static final String LOG_SEND_PATH = "/nxlog";
    /**
     * Upper bound on the rows loaded and posted in one request.
     */
    public static final int MAX_LOGS_PER_SEND = 100;

    /** Host (and port) of the collector; the region host from the settings replaces the default. */
    public static String logSendHostUri = DEFAULT_LOG_SEND_HOST;
    /** Scheme of the collector URL; a region host written as "scheme://host" sets it. */
    public static String logProtocol = "https";

    /**
     * Takes the region host from the settings. A value with a scheme ("http://127.0.0.1:8080")
     * sets both the protocol and the host; a plain host keeps https. Empty keeps the default.
     */
    public static void setLogSendHost(String regionHost) {
        if (regionHost == null || regionHost.isEmpty()) {
            return;
        }
        int schemeEnd = regionHost.indexOf("://");
        // Requires at least one character before "://"; a value that starts with "://" is kept
        // whole as the host.
        if (schemeEnd > 0) {
            // The protocol changes only when a scheme is given, so a later plain host keeps
            // whatever protocol was set before.
            logProtocol = regionHost.substring(0, schemeEnd);
            regionHost = regionHost.substring(schemeEnd + 3);
        }
        while (regionHost.endsWith("/")) {
            regionHost = regionHost.substring(0, regionHost.length() - 1);
        }
        logSendHostUri = regionHost;
    }

    public static String getLogSendUrl() {
        return logProtocol + "://" + logSendHostUri + LOG_SEND_PATH;
    }

    @Override
    public void run() {
        // The state is checked on every run, so a shut-down SDK sends nothing even if a task is
        // still queued.
        if (!NxStateManager.getInstance().isValidModule()) {
            return;
        }
        try {
            sendStoredLogs();
        } catch (NxDatabaseException e) {
            NxLogManager.getInstance().stopScheduler(NxLogManager.STOP_REASON_DATABASE_FAILURE);
            NxExceptionManager.getInstance().writeException(e);
        }
    }

    /**
     * Returns true when every stored log was sent. Keys older than the current one are removed
     * once their logs are gone.
     */
    public boolean sendStoredLogs() throws NxDatabaseException {
        NxDatabase database = NxDatabase.getInstance(NxContextManager.getInstance().getContext());
        long currentKey = NxLogInfo.getInstance().getCurrentLogKey();

        // Oldest key first. The loop ends because each successful batch deletes its rows, until a
        // load returns nothing.
        while (true) {
            long logKey = database.getOldestLogKey();
            // Zero means no log key is stored.
            if (logKey == 0) {
                return true;
            }

            int loaded = database.loadNxLogInfo(logKey, MAX_LOGS_PER_SEND);
            if (loaded == 0) {
                // The current run's key is kept even when empty, since new logs are written under
                // it.
                if (logKey == currentKey) {
                    return true;
                }
                database.deleteLogKey(logKey);
                continue;
            }

            String bulkLog = database.getBulkLog();
            String logIds = database.getLogIds();
            // A copy of this batch's types, taken before the next database call.
            List<NxDatabaseLogData> sentTypes = new ArrayList<>(database.getBulkNxLogType());

            // On failure, the batch stays stored for the next period; only this batch is counted
            // as failed, and later keys are not tried.
            if (!post(bulkLog)) {
                database.insertBulkSummaryInfo(sentTypes, 1);
                return false;
            }

            // Rows are deleted only after a 200 response, and counted as sent after the delete.
            database.deleteLog(logIds);
            database.insertBulkSummaryInfo(sentTypes, 3);
        }
    }

    private boolean post(String bulkLog) {
        NxResponse response;
        try {
            response = new NxRequest.Builder().url(getLogSendUrl()).post(bulkLog).build().call();
        } catch (MalformedURLException e) {
            NxLogcat.e("Log send url is malformed : " + e.getMessage());
            return false;
        }

        if (response == null) {
            NxLogcat.e("Log send failed, no response.");
            return false;
        }
        // Only 200 counts as success; any other status, including other 2xx codes, keeps the
        // batch.
        if (response.getCode() != HttpURLConnection.HTTP_OK) {
            NxLogcat.e("Log send failed, code : " + response.getCode() + ", body : " + response.getBody());
            return false;
        }
        return true;
    }

    /**
     * Queues the SDK summary (counts of requested, sent, failed and deleted logs since the last
     * summary), if there is one.
     */
    public void enqueueSummaryLog() {
        NxSummaryLog summaryLog = new NxSummaryLog();
        if (summaryLog.createSummaryLogBody()) {
            NexonAnalytics.getInstance().enqueueNxLog(summaryLog);
        }
    }

    public boolean enqueueInfoUserLog() {
        NxInfoUserLog infoUserLog = new NxInfoUserLog();
        // False when there is no body or the store refuses it; the caller then tries again on the
        // next period.
        return infoUserLog.createInfoUserLogBody(NxInfoUser.getInstance())
                && NexonAnalytics.getInstance().enqueueNxLog(infoUserLog);
    }

    public void enqueueUserEventLog() {
        List<String> touchEvents = NxDisplayEventInfo.getInstance().getEvents();
        // No touch events since the last drain means no log.
        if (touchEvents.isEmpty()) {
            return;
        }
        NxUserEventLog userEventLog = new NxUserEventLog();
        userEventLog.createUserEventBody(touchEvents);
        NexonAnalytics.getInstance().enqueueNxLog(userEventLog);
    }
}
