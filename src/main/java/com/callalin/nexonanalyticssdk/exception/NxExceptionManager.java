/*
 * Turns throwables into JSON crash records and persists them through NxExceptionFileManager. Each
 * record holds a time-sync flag, the corrected occurrence time, the throwable's toString, SDK
 * uptime in seconds and the full stack trace. readException returns the stored records and deletes
 * the file, sharing a class-level lock with writeException(Exception). The two
 * handler-registration methods record a crash, set occurrenceUncaughtException, then pass the
 * throwable on to the handler that was in place before.
 */
package com.callalin.nexonanalyticssdk.exception;

import android.util.Log;

import com.google.gson.Gson;
import com.callalin.nexonanalyticssdk.core.NxContextManager;
import com.callalin.nexonanalyticssdk.core.NxLogInfo;
import com.callalin.nexonanalyticssdk.core.NxTimeManager;
import com.callalin.nexonanalyticssdk.util.NxLogcat;
import com.callalin.nexonanalyticssdk.util.NxUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NxExceptionManager {

    /**
     * Created lazily by getInstance, which takes no lock.
     */
    private static NxExceptionManager INSTANCE;
    /**
     * The default handler present before registerUncaughtExceptionHandlerInEntirety replaced it;
     * the new handler forwards to it after recording.
     */
    private static Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;

    public static final String EXCEPTION_SDKPLAYTIME_KEY = "sdkplaytime";
    public static final String EXCEPTION_OCCURREDTIME_KEY = "occurredtime";
    public static final String EXCEPTION_TIMESYNC_KEY = "exceptiontimesync";
    public static final String EXCEPTION_MESSAGE_KEY = "exceptionmessage";
    public static final String EXCEPTION_STACKTRACE_KEY = "stacktrace";
    public static final String EXCEPTION_ARRAY_KEY = "crashdumps";

    /**
     * Set by either installed handler and cleared only through the setter.
     */
    private boolean occurrenceUncaughtException = false;

    private NxExceptionManager() {
    }

    public static NxExceptionManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NxExceptionManager();
        }
        return INSTANCE;
    }

    /**
     * One line per frame, each ending in a newline, so two frames give "f1\nf2\n" and an empty
     * trace gives "".
     */
    public String getStackTraceMessage(Exception exception) {
        StackTraceElement[] stackTraceElements = exception.getStackTrace();
        StringBuilder traceErrorMsg = new StringBuilder();

        for (StackTraceElement s : stackTraceElements) {
            traceErrorMsg.append(s.toString() + "\n");
        }

        return traceErrorMsg.toString();
    }

    /**
     * Carries over only the message and the stack frames.
     */
    public NxDatabaseException createNxDatabaseException(Exception exception) {
        String message = exception.getMessage();
        NxDatabaseException customException = new NxDatabaseException(message);
        customException.setStackTrace(exception.getStackTrace());
        return customException;
    }

    /**
     * Holds the same class lock as readException, so a write cannot land between that method's
     * read and its delete.
     */
    public void writeException(Exception exception) {
        NxExceptionFileManager exceptionFileManager = NxExceptionFileManager.getInstance();

        synchronized (NxExceptionManager.class) {
            //Set Json
            String exceptionMessage = createExceptionMessage(exception);
            NxLogcat.d("Exception Meg : " + exceptionMessage);

            //Set Exception File
            exceptionFileManager.writeFile(NxContextManager.getInstance().getContext(), exceptionMessage);
            NxLogcat.i("Writing Exception, Completed!");
        }
    }

    /**
     * Chosen for Throwable arguments, which is what both uncaught handlers pass; this overload
     * takes no lock.
     */
    public void writeException(Throwable throwable) {
        NxExceptionFileManager exceptionFileManager = NxExceptionFileManager.getInstance();

        //Set Json
        String exceptionMessage = createExceptionMessage(throwable);
        NxLogcat.d("Exception Meg : " + exceptionMessage);

        //Set Exception File
        exceptionFileManager.writeFile(NxContextManager.getInstance().getContext(), exceptionMessage);
        NxLogcat.i("Writing Exception, Completed!");
    }

    /**
     * Returns null when the file is missing, unparsable or empty, and in those cases nothing is
     * deleted.
     */
    public List<Map<String, Object>> readException() {
        List<Map<String, Object>> exceptionMapList = null;
        NxExceptionFileManager exceptionFileManager = NxExceptionFileManager.getInstance();

        synchronized (NxExceptionManager.class) {
            exceptionMapList = exceptionFileManager.readFile(NxContextManager.getInstance().getContext());

            if (null == exceptionMapList || exceptionMapList.isEmpty()) {
                return null;
            }

            // Records are removed only after a non-empty parse; a failed delete is just logged.
            boolean result = exceptionFileManager.deleteFile(NxContextManager.getInstance().getContext());
            NxLogcat.d("File Delete Success : " + result);
        }

        return exceptionMapList;
    }

    /**
     * The occurrence time is the device clock plus the stored time difference, while the sync flag
     * comes from NxLogInfo. Uptime is divided by 1000.0 to give seconds, so 90500 ms becomes 90.5.
     */
    public String createExceptionMessage(Throwable throwable) {
        Map<String, Object> exceptionMap = new HashMap<>();

        //Set Time Synchronous Flag
        exceptionMap.put(EXCEPTION_TIMESYNC_KEY, NxLogInfo.getInstance().isTimeSync());

        //Set Exception Occurred Time.
        exceptionMap.put(EXCEPTION_OCCURREDTIME_KEY, NxUtils.convertToTimeString(NxTimeManager.getInstance().getFixedCurrentTime()));

        //Set Exception Message.
        exceptionMap.put(EXCEPTION_MESSAGE_KEY, throwable.toString());

        //Set SDK Run Time Milli Seconds to Second
        exceptionMap.put(EXCEPTION_SDKPLAYTIME_KEY, NxTimeManager.getInstance().getCurrentUpTimestamp() / 1000.0d);

        //Set Stack Trace.
        exceptionMap.put(EXCEPTION_STACKTRACE_KEY, Log.getStackTraceString(throwable));

        //Set Json
        Gson gson = new Gson();
        String exceptionMessage = gson.toJson(exceptionMap);

        return exceptionMessage;
    }

    public void registerUncaughtExceptionHandlerInEntirety() {
        NxLogcat.i("Register uncaughtException Handler.");

        Thread currentThread = Thread.currentThread();

        currentThread.getUncaughtExceptionHandler();
        // Captured before replacement so the new handler can forward to it.
        mDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread paramThread, Throwable paramThrowable) {
                NxLogcat.e("Post uncaughtException!");
                // The record is written synchronously, before control passes to the previous
                // handler.
                occurrenceUncaughtException = true;

                NxExceptionManager.getInstance().writeException(paramThrowable);

                mDefaultUncaughtExceptionHandler.uncaughtException(paramThread, paramThrowable);
            }
        });
    }

    public void registerUncaughtExceptionHandler(Thread t) {
        // Captured per thread at registration; the handler forwards using the registered thread t
        // rather than the crashedThread argument.
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = t.getUncaughtExceptionHandler();

        Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread crashedThread, Throwable e) {
                occurrenceUncaughtException = true;
                NxExceptionManager.getInstance().writeException(e);
                defaultUncaughtExceptionHandler.uncaughtException(t, e);

            }
        };
        NxLogcat.i("set register Uncaught Exception Handler, thread name: " + t.getName());

        // Replaces only this thread's handler, leaving the process-wide default unchanged.
        t.setUncaughtExceptionHandler(handler);
    }

    public boolean isOccurrenceUncaughtException() {
        return occurrenceUncaughtException;
    }

    public void setOccurrenceUncaughtException(boolean val) {
        this.occurrenceUncaughtException = val;
    }
}
