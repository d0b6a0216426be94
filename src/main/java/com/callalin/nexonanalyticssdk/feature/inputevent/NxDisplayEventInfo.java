/*
 * Holds display facts of the current activity and a buffer of touch presses, both read by the
 * SDK's logs. Setting an activity refreshes resolution and orientation; presses are appended as
 * text rows and drained in one swap by getEvents. Whether touch collection is on is read once from
 * the app's manifest meta-data and then cached. Every instance method is synchronized on the enum
 * constant, so the UI thread adding events and the SDK thread draining them share one lock.
 */
package com.callalin.nexonanalyticssdk.feature.inputevent;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import com.callalin.nexonanalyticssdk.core.NxContextManager;
import com.callalin.nexonanalyticssdk.core.NxTimeManager;
import com.callalin.nexonanalyticssdk.util.NxLogcat;

import java.util.ArrayList;
import java.util.List;

/**
 * Display facts of the current activity (device resolution, app window resolution, orientation)
 * and the touch events collected while touch collection is on.
 */
public enum NxDisplayEventInfo {
    INSTANCE;

    public static final String META_KEY_TOUCH_EVENT_ON = "com.callalin.platform.AnalyticsTouchEventOn";

    private Activity currentActivity;
    private String deviceWindowResolution;
    private String adjustWindowResolution;
    private String orientation;
    /**
     * Null means the meta-data has not been read yet.
     */
    private Boolean touchEventOn;
    /**
     * Not final because getEvents replaces it with a new list.
     */
    private List<String> touchEvents = new ArrayList<>();

    public static NxDisplayEventInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the activity and reads its display; null forgets the activity and keeps the last
     * values.
     */
    public synchronized void setCurrentActivity(Activity activity) {
        currentActivity = activity;
        if (activity != null) {
            loadDisplayInfo(activity);
        }
    }

    public synchronized void loadDisplayInfo(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        // Real metrics cover the whole screen, system bars included, e.g. "1080x2400".
        deviceWindowResolution = realMetrics.widthPixels + "x" + realMetrics.heightPixels;

        View decorView = activity.getWindow().getDecorView();
        // The decor view has no size before its first layout, so the app's display metrics stand
        // in until then.
        if (decorView.getWidth() > 0 && decorView.getHeight() > 0) {
            adjustWindowResolution = decorView.getWidth() + "x" + decorView.getHeight();
        } else {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            adjustWindowResolution = metrics.widthPixels + "x" + metrics.heightPixels;
        }

        // Any orientation other than portrait, including undefined, is reported as LANDSCAPE.
        orientation = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                ? "PORTRAIT" : "LANDSCAPE";
    }

    public synchronized Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Read once from the meta-data com.callalin.platform.AnalyticsTouchEventOn (default off).
     */
    public synchronized boolean isTouchEventOn() {
        if (touchEventOn == null) {
            // Set to false before reading so a missing context or a failed lookup still caches
            // off; a call made before the context is set therefore keeps touch collection off for
            // the process.
            touchEventOn = false;
            try {
                android.content.Context context = NxContextManager.getInstance().getContext();
                if (context != null) {
                    ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    touchEventOn = info.metaData != null && info.metaData.getBoolean(META_KEY_TOUCH_EVENT_ON, false);
                }
            } catch (PackageManager.NameNotFoundException e) {
                NxLogcat.e("isTouchEventOn : " + e.getMessage());
            }
        }
        return touchEventOn;
    }

    public synchronized String getOrientation() {
        return orientation;
    }

    public synchronized String getDeviceWindowResolution() {
        return deviceWindowResolution;
    }

    public synchronized String getAdjustWindowResolution() {
        return adjustWindowResolution;
    }

    /**
     * Rows are "time,x,y,event"; only presses (DN) are kept.
     */
    public synchronized void addTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return;
        }
        // Coordinates are raw screen pixels written as floats, giving a row such as
        // "<time>,540.0,1200.5,DN".
        touchEvents.add(NxTimeManager.getInstance().getFixedCurrentTime() + "," + motionEvent.getRawX() + "," + motionEvent.getRawY() + ",DN");
    }

    /**
     * Hands out the collected events and starts a new list.
     */
    public synchronized List<String> getEvents() {
        List<String> events = touchEvents;
        touchEvents = new ArrayList<>();
        // The returned list is no longer touched here, so the caller may iterate it without the
        // lock.
        return events;
    }
}
