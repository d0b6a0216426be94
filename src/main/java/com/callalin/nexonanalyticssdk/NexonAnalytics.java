package com.callalin.nexonanalyticssdk;

import android.app.Application;
import android.content.Context;

import com.callalin.nexonanalyticssdk.callback.NxActivitylifecycleCallback;
import com.callalin.nexonanalyticssdk.core.NxContextManager;
import com.callalin.nexonanalyticssdk.core.NxLogInfo;
import com.callalin.nexonanalyticssdk.core.NxLogManager;
import com.callalin.nexonanalyticssdk.core.NxLogSendWorker;
import com.callalin.nexonanalyticssdk.core.NxStateManager;
import com.callalin.nexonanalyticssdk.core.NxTimeManager;
import com.callalin.nexonanalyticssdk.core.NxUserManager;
import com.callalin.nexonanalyticssdk.exception.NxDatabaseException;
import com.callalin.nexonanalyticssdk.exception.NxExceptionManager;
import com.callalin.nexonanalyticssdk.feature.infouser.NxInfoUser;
import com.callalin.nexonanalyticssdk.feature.systemsnapshot.NxSystemInfo;
import com.callalin.nexonanalyticssdk.log.NxExceptionLog;
import com.callalin.nexonanalyticssdk.log.NxInitializeLog;
import com.callalin.nexonanalyticssdk.log.NxLog;
import com.callalin.nexonanalyticssdk.log.NxSystemSnapshotLog;
import com.callalin.nexonanalyticssdk.storage.NxDatabase;
import com.callalin.nexonanalyticssdk.storage.NxDatabaseLogData;
import com.callalin.nexonanalyticssdk.util.NxLogcat;
import com.callalin.nexonanalyticssdk.util.NxUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Entry point of the analytics SDK. Logs are written to the log database at once and sent by the
 * scheduler of NxMsgHandlerThread. Every call made before initialize (or after a database
 * failure) is refused with false or null.
 */
public class NexonAnalytics {

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final NexonAnalytics instance = new NexonAnalytics();

    /**
     * Guards makeRoomForLog and the insert together, so two threads cannot both see room for one
     * row and push the store over its limit.
     */
    private final Object storeLock = new Object();
    /**
     * Stops a second initialize from adding another lifecycle callback.
     */
    private boolean lifecycleCallbackRegistered = false;

    private NexonAnalytics() {
    }

    public static NexonAnalytics getInstance() {
        return instance;
    }

    /**
     * Opens the log database, starts a new log key for this run, keeps uncaught exceptions and
     * queues the exceptions kept by the previous run, then the initialize log.
     */
    public boolean initialize(Application application, NxGameClientInfo gameClientInfo) {
        // Refused before any state change, so the SDK state is left as it was.
        if (application == null || gameClientInfo == null) {
            return false;
        }
        NxStateManager.getInstance().setCurrentState(NxStateManager.STATE_GETTING_READY);

        NxContextManager.getInstance().setContext(application);
        NxLogcat.initLogcatLevel(application);
        NxSystemInfo.getInstance().setApplicationContext(application);

        NxLogInfo logInfo = NxLogInfo.getInstance();
        logInfo.setServiceId(gameClientInfo.serviceId);
        logInfo.setToyVersion(gameClientInfo.toyVersion);
        logInfo.setLogServer(gameClientInfo.regionDomain);
        // The sender host comes from the same region domain as the log server.
        NxLogSendWorker.setLogSendHost(gameClientInfo.regionDomain);
        logInfo.initialize(application, gameClientInfo.toGameViewData());
        logInfo.loadSystemInfo();

        NxDatabase database = NxDatabase.getInstance(application);
        try {
            database.connect();
            // Zero means no begin time is stored yet; an existing begin time is kept across runs.
            if (database.getSummaryBeginTime() == 0) {
                database.insertSummaryBeginTime(NxTimeManager.getInstance().getFixedCurrentTime());
            }
            database.insertTimeDiff(NxTimeManager.getInstance().getTimeDiff());
            logInfo.setCurrentLogKey(database.getLatestLogKey());
        } catch (NxDatabaseException e) {
            NxLogcat.e("NexonAnalytics initialize failed : " + e.getMessage());
            NxExceptionManager.getInstance().writeException(e);
            NxStateManager.getInstance().setCurrentState(NxStateManager.STATE_NXA_SHUT_DOWN);
            return false;
        }

        NxExceptionManager.getInstance().registerUncaughtExceptionHandlerInEntirety();
        if (!lifecycleCallbackRegistered) {
            application.registerActivityLifecycleCallbacks(new NxActivitylifecycleCallback());
            lifecycleCallbackRegistered = true;
        }

        // enqueueNxLog checks isValidModule, so this state change has to come before the two logs
        // below.
        NxStateManager.getInstance().setCurrentState(NxStateManager.STATE_BE_READY);

        // Queued before the initialize log, so the previous run's exceptions are stored first;
        // skipped when createLogBody finds nothing.
        NxExceptionLog exceptionLog = new NxExceptionLog();
        if (exceptionLog.createLogBody()) {
            enqueueNxLog(exceptionLog);
        }

        NxInitializeLog initializeLog = new NxInitializeLog();
        initializeLog.createInitializeBody(application);
        enqueueNxLog(initializeLog);
        return true;
    }

    /**
     * Stores a log. A log of the SDK's own kinds keeps its flags; any other is a regular log.
     * Returns false when the body is missing or empty.
     */
    public boolean enqueueNxLog(INxLog nxLog) {
        if (nxLog == null || !NxStateManager.getInstance().isValidModule()) {
            return false;
        }

        NxLog log;
        if (nxLog instanceof NxLog) {
            log = (NxLog) nxLog;
        } else {
            // A caller's own log type is wrapped with the same flags enqueueLog uses.
            log = new NxLog(true, nxLog.getTypeName(), 2, nxLog.getNxLogBody());
        }
        return storeLog(log);
    }

    private boolean storeLog(NxLog log) {
        NxLogInfo logInfo = NxLogInfo.getInstance();
        // When creation fails, nothing is stored and the scheduler is left running.
        if (!log.createLog(logInfo)) {
            NxLogcat.w("Log is not created, type : " + log.getTypeName());
            return false;
        }

        NxDatabase database = NxDatabase.getInstance(NxContextManager.getInstance().getContext());
        try {
            synchronized (storeLock) {
                makeRoomForLog(database);
                database.insertLog(log.getLogToString(), logInfo.getCurrentLogKey(),
                        NxTimeManager.getInstance().getCurrentTimestamp(), log.getTypeName(), log.isNxlogType());
                // Only the SDK's own log kinds with a non-zero summary type are counted.
                if (log.isNxlogType() && log.getSummaryType() != 0) {
                    database.insertSummaryInfo(log.getTypeName(), log.getSummaryType());
                }
            }
        } catch (NxDatabaseException e) {
            // A database failure stops the scheduler with the database-failure reason, which shuts
            // the SDK down.
            NxLogManager.getInstance().stopScheduler(NxLogManager.STOP_REASON_DATABASE_FAILURE);
            NxExceptionManager.getInstance().writeException(e);
            return false;
        }
        return true;
    }

    /**
     * When the store holds its limit, the oldest logs are dropped and counted as deleted.
     */
    private void makeRoomForLog(NxDatabase database) throws NxDatabaseException {
        // The +1 makes room for the row about to be written. With 1000 rows and a limit of 1000,
        // one row is dropped; with 1005 rows, six are dropped.
        int overflow = database.getLogCount() - database.getStorageLimitCount() + 1;
        if (overflow <= 0) {
            return;
        }
        List<NxDatabaseLogData> dropped = database.getLogToDelete(overflow);
        // The dropped rows are counted in the summary before they are removed.
        database.insertBulkSummaryInfo(dropped, 4);
        database.deleteLog(dropped);
    }

    public boolean enqueueLog(String type, Map<String, Object> body) {
        return enqueueNxLog(new NxLog(true, type, 2, body));
    }

    /**
     * Stores the log only the first time its type is given in this process.
     */
    public boolean enqueueLogOnlyOnce(String type, Map<String, Object> body) {
        if (!NxStateManager.getInstance().isValidModule()) {
            return false;
        }
        // The prefix keeps only-once marks apart from plain type names. The type is marked here,
        // before enqueueLog runs, and a later refusal does not unmark it.
        if (!NxLogInfo.checkAndSetOnlyOnceType(NxLogInfo.ONLYONCE_PRE_TAG + type)) {
            NxLogcat.i("Only-once log already sent, type : " + type);
            return false;
        }
        return enqueueLog(type, body);
    }

    /**
     * A funnel step goes out as a Mobile_Funnel log: the step name and, when given, its details.
     */
    public boolean enqueueFunnelLog(String funnelType, Map<String, Object> funnelInfo) {
        Map<String, Object> body = new HashMap<>();
        body.put(NxLogInfo.KEY_FUNNEL_STAGE_NAME, funnelType);
        // A null funnelInfo leaves the info key out of the body.
        if (funnelInfo != null) {
            body.put(NxLogInfo.KEY_FUNNEL_INFO, funnelInfo);
        }
        return enqueueLog(NxLogInfo.KEY_MOBILE_FUNNEL_TYPE, body);
    }

    /**
     * A stage log carries the stage, the previous stage and a comment; the stage becomes the
     * previous stage of the next one.
     */
    public boolean enqueueStageLog(int stageCode, String comment) {
        if (!NxStateManager.getInstance().isValidModule()) {
            return false;
        }
        NxLogInfo logInfo = NxLogInfo.getInstance();
        Map<String, Object> body = new HashMap<>();
        body.put(NxLogInfo.KEY_STAGE_CODE, stageCode);
        body.put(NxLogInfo.KEY_PREV_STAGE_CODE, logInfo.getPrevStage());
        body.put(NxLogInfo.KEY_COMMENT, comment);
        // Updated before the store, so even a refused store makes this stage the previous one for
        // the next call.
        logInfo.setPrevStage(stageCode);
        return enqueueLog(NxLogInfo.KEY_STABILITY_TYPE, body);
    }

    public boolean enqueueErrorLog(int errorCode, String comment) {
        // No state check here; enqueueNxLog refuses the log when the module is not valid.
        Map<String, Object> body = new HashMap<>();
        // Error logs carry the invalid stage code and leave the previous stage unchanged.
        body.put(NxLogInfo.KEY_STAGE_CODE, NxLogInfo.VALUE_STAGE_INVALID_CODE);
        body.put(NxLogInfo.KEY_ERROR_CODE, errorCode);
        body.put(NxLogInfo.KEY_COMMENT, comment);
        return enqueueLog(NxLogInfo.KEY_STABILITY_TYPE, body);
    }

    /**
     * A development log is kept only when its level is not above the level set by setDevLogLevel.
     */
    public boolean enqueueDevLog(int level, String message) {
        if (!NxStateManager.getInstance().isValidModule()) {
            return false;
        }
        // An equal level is kept: with the level set to 3, level 3 is stored and level 4 is
        // refused.
        if (level > NxLogInfo.getInstance().getDevLogLevel()) {
            NxLogcat.d("Dev log level " + level + " is above the set level.");
            return false;
        }
        Map<String, Object> body = new HashMap<>();
        body.put(NxLogInfo.KEY_DEV_LEVEL, level);
        body.put(NxLogInfo.KEY_DEV_MESSAGE, message);
        return enqueueLog(NxLogInfo.KEY_DEV_LOG_TYPE, body);
    }

    public boolean setDevLogLevel(int level) {
        if (!NxStateManager.getInstance().isValidModule()) {
            return false;
        }
        NxLogInfo.getInstance().setDevLogLevel(level);
        return true;
    }

    public boolean enqueueSystemInfoLog(Object extras) {
        if (!NxStateManager.getInstance().isValidModule()) {
            return false;
        }
        NxSystemSnapshotLog snapshotLog = new NxSystemSnapshotLog();
        snapshotLog.setExtras(extras);
        // When no snapshot body can be built, nothing is queued.
        if (!snapshotLog.createSystemSnapshotBody(NxContextManager.getInstance().getContext())) {
            return false;
        }
        return enqueueNxLog(snapshotLog);
    }

    /**
     * Keeps a user fact; the Info_User log carrying all of them is sent with the next logs.
     */
    public boolean assignInfoUser(String key, Object value) {
        if (!NxStateManager.getInstance().isValidModule()) {
            return false;
        }
        return NxInfoUser.getInstance().assign(key, value);
    }

    /**
     * Null clears the user info (and so every log header loses the user fields).
     */
    public void setUserInfo(NxUserInfo userInfo) {
        // No state check, so this also works before initialize.
        NxUserManager.getInstance().setUserInfo(userInfo);
    }

    /**
     * Accepted only while user info is set.
     */
    public boolean setUserExtraInfo(String key, String value) {
        if (!NxStateManager.getInstance().isValidModule()) {
            return false;
        }
        return NxUserManager.getInstance().setUserExtraInfo(key, value);
    }

    public boolean restartLogSender(long period, TimeUnit timeUnit) {
        if (!NxStateManager.getInstance().isValidModule()) {
            return false;
        }
        return NxLogManager.getInstance().restartLogSender(period, timeUnit);
    }

    /**
     * A field of the common log header (as every log would carry it now), or null.
     */
    public String getCommonField(String key) {
        if (key == null || !NxStateManager.getInstance().isValidModule()) {
            return null;
        }
        // A throwaway log built only for its header; nothing is stored.
        NxLog log = new NxLog();
        if (!log.createLogHeader(NxLogInfo.getInstance())) {
            return null;
        }
        Object value = log.getLogHeader().get(key);
        if (value == null) {
            return null;
        }
        // Non-string values come back as JSON through gson, e.g. a nested map as a JSON object.
        return value instanceof String ? (String) value : NxUtils.gson.toJson(value);
    }
}
