/*
 * Listens to the app's activity lifecycle and forwards it to the SDK. On create it records the
 * activity for display events and hooks its window callback. Start and stop attach and release
 * layout listeners, and resume and pause mark visibility and start or stop the periodic send
 * scheduler. enterGameScreen and leaveGameScreen do nothing while the state manager reports a
 * level below 2. The first enter in a process sets the flag in NxLogInfo and sends internal stage
 * log 5. Enter and leave times use elapsedRealtime, which keeps counting through deep sleep and
 * ignores wall-clock changes.
 */
package com.callalin.nexonanalyticssdk.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.callalin.nexonanalyticssdk.core.NxLogInfo;
import com.callalin.nexonanalyticssdk.core.NxMsgHandlerThread;
import com.callalin.nexonanalyticssdk.core.NxStateManager;
import com.callalin.nexonanalyticssdk.core.NxTimeManager;
import com.callalin.nexonanalyticssdk.feature.inputevent.NxDisplayEventInfo;
import com.callalin.nexonanalyticssdk.feature.inputevent.NxUserEventWorker;
import com.callalin.nexonanalyticssdk.feature.stage.NxInternalStage;
import com.callalin.nexonanalyticssdk.log.NxRequestLog;
import com.callalin.nexonanalyticssdk.util.NxLogcat;

public class NxActivitylifecycleCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * Last created activity. It is cleared only when that same activity is destroyed, so
     * destroying an older one after a newer one was created leaves the newer one set.
     */
    private Activity currentActivity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        NxLogcat.i("onActivityCreated:" + activity.getLocalClassName());
        currentActivity = activity;
        NxDisplayEventInfo.getInstance().setCurrentActivity(activity);
        NxUserEventWorker.setWindowCallback(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        NxLogcat.i("onActivityStarted:" + activity.getLocalClassName());
        NxUserEventWorker.addOnLayoutChangeListener(activity);

    }

    @Override
    public void onActivityResumed(Activity activity) {
        NxLogcat.i("onActivityResumed:" + activity.getLocalClassName());
        // Visibility is recorded before enterGameScreen's state check, so it is updated even when
        // the state level is below 2.
        NxStateManager.getInstance().setActivityVisible(true);
        enterGameScreen();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        NxLogcat.i("onActivityPaused:" + activity.getLocalClassName());
        NxStateManager.getInstance().setActivityVisible(false);
        leaveGameScreen();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        NxLogcat.i("onActivityStopped:" + activity.getLocalClassName());
        NxUserEventWorker.releaseOnLayoutChangeListener(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        NxLogcat.i("onActivitySaveInstanceState:" + activity.getLocalClassName());

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        NxLogcat.i("onActivityDestroyed:" + activity.getLocalClassName());
        if (currentActivity == activity) {
            currentActivity = null;
            NxDisplayEventInfo.getInstance().setCurrentActivity(null);
        }
    }

    public void enterGameScreen() {
        NxLogcat.i("invoke enterGameScreen()");
        // Below level 2, no enter time is stored and the scheduler is not started. leaveGameScreen
        // uses the same gate, so starts and stops stay paired.
        if (NxStateManager.getInstance().getCurrentState() < 2) {
            NxLogcat.i("Current State level is " + NxStateManager.getInstance().getCurrentState());
            return;
        }
        boolean firstStart = false;
        // A fresh request log is made on each entry and tells the scheduler whether this is the
        // first start.
        NxRequestLog requestLog = new NxRequestLog();

        // The flag lives in the process-wide NxLogInfo, so stage 5 is sent once per process and
        // later resumes skip it.
        if (!NxLogInfo.getInstance().isEnterGameScreen()) {
            NxLogcat.i("set EnterGameScreen flag!");
            NxLogInfo.getInstance().setEnterGameScreen(true);
            firstStart = true;
            NxInternalStage.getInstance().sendInternalStageLog(5, "It has been enter game screen for the first time.");
        }

        //active game Screen
        long currentUpTime = SystemClock.elapsedRealtime();
        NxTimeManager.getInstance().setForegroundEnterUpTime(currentUpTime);
        NxLogcat.i("Enter game Screen(Fore ground enter Uptime), Set foreground Enter Uptime : " + currentUpTime);
        requestLog.setFirstStartScheduler(firstStart);
        NxMsgHandlerThread.getInstance().startSchedulerAtPeriod(requestLog);
    }

    public void leaveGameScreen() {
        NxLogcat.i("Come out Game Screen");

        if (NxStateManager.getInstance().getCurrentState() < 2) {
            NxLogcat.i("Current State level is " + NxStateManager.getInstance().getCurrentState());
            return;
        }

        //background game screen
        long currentUpTime = SystemClock.elapsedRealtime();
        NxTimeManager.getInstance().setForegroundLeaveUpTime(currentUpTime);
        NxLogcat.i("Fore ground Leave Uptime : " + currentUpTime);
        // Stops the scheduler that enterGameScreen started with startSchedulerAtPeriod.
        NxMsgHandlerThread.getInstance().stopScheduler();
    }
}
