/*
 * Runs a self-rescheduling send task on one dedicated HandlerThread. Each tick queues pending
 * touch events and, when due, the user-facts log, then sends the stored logs, then queues a
 * summary once its period has passed, and posts itself again after the send period unless stopped.
 * Start, restart and stop each remove the pending task first, so a start does not add a second
 * pending copy.
 */
package com.callalin.nexonanalyticssdk.core;

import android.os.Handler;
import android.os.HandlerThread;

import com.callalin.nexonanalyticssdk.log.NxRequestLog;
import com.callalin.nexonanalyticssdk.util.NxLogcat;

/**
 * The SDK's worker thread. While the scheduler runs, it sends the stored logs once per send
 * period, and queues the periodic logs (touch events, user facts, summary).
 */
public class NxMsgHandlerThread {
    private static final long DEFAULT_SEND_PERIOD_MS = NxTimeManager.USER_EVENT_PERIOD_MS;

    private static NxMsgHandlerThread instance;

    private final Handler handler;
    private final NxLogSendWorker sendWorker = new NxLogSendWorker();
    private volatile long sendPeriodMs = DEFAULT_SEND_PERIOD_MS;
    /**
     * Volatile because stop runs on callers' threads while the task reads the flag on the handler
     * thread; it keeps a running tick from posting itself again.
     */
    private volatile boolean stopped;
    private long lastSummaryTime;
    /**
     * Both times are read and written only inside sendTask, on the handler thread.
     */
    private long lastInfoUserTime;

    private final Runnable sendTask = new Runnable() {
        @Override
        public void run() {
            long now = NxTimeManager.getInstance().getCurrentUpTimestamp();
            sendWorker.enqueueUserEventLog();
            // The time advances only when the log was stored, so an empty or refused user-facts
            // log is tried again on the next tick.
            if (lastInfoUserTime == 0 || now - lastInfoUserTime >= NxTimeManager.INFO_USER_PERIOD_MS) {
                if (sendWorker.enqueueInfoUserLog()) {
                    lastInfoUserTime = now;
                }
            }
            // Touch events and user facts are queued before the send so they leave in this same
            // batch; the summary queued afterwards goes out on the next tick.
            sendWorker.run();
            if (now - lastSummaryTime >= NxTimeManager.SUMMARY_PERIOD_MS) {
                lastSummaryTime = now;
                sendWorker.enqueueSummaryLog();
            }
            if (!stopped) {
                handler.postDelayed(this, sendPeriodMs);
            }
        }
    };

    private NxMsgHandlerThread() {
        HandlerThread thread = new HandlerThread("NxMsgHandlerThread");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized NxMsgHandlerThread getInstance() {
        if (instance == null) {
            instance = new NxMsgHandlerThread();
        }
        return instance;
    }

    /**
     * The first start of a process sends at once; later starts wait one period.
     */
    public void startSchedulerAtPeriod(NxRequestLog requestLog) {
        handler.removeCallbacks(sendTask);
        long delay = requestLog != null && requestLog.isFirstStartScheduler() ? 0 : sendPeriodMs;
        NxLogcat.i("Start log scheduler, period : " + sendPeriodMs + " ms, delay : " + delay);
        stopped = false;
        handler.postDelayed(sendTask, delay);
    }

    public void restartScheduler() {
        handler.removeCallbacks(sendTask);
        stopped = false;
        handler.post(sendTask);
    }

    public void stopScheduler() {
        stopped = true;
        handler.removeCallbacks(sendTask);
    }

    public void setSendPeriodMs(long sendPeriodMs) {
        this.sendPeriodMs = sendPeriodMs;
    }

    /**
     * Runs a task on the SDK thread, after any send in progress.
     */
    public void post(Runnable task) {
        handler.post(task);
    }
}
