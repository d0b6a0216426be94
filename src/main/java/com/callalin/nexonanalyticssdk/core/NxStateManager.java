/*
 * Holds one process-wide SDK lifecycle state and a foreground/background flag in an enum
 * singleton. The state codes are ordered so that isValidModule can gate SDK work with a single
 * comparison. The visibility flag starts as foreground and is exposed as a boolean or as the
 * "foreground"/"background" string.
 */
package com.callalin.nexonanalyticssdk.core;

import com.callalin.nexonanalyticssdk.util.NxLogcat;

public enum NxStateManager {
    INSTANCE;

    public static final String VALUE_FOREGROUND = "foreground";
    public static final String VALUE_BACKGROUND = "background";

    public static final int STATE_NXA_SHUT_DOWN = -1;
    public static final int STATE_GETTING_READY = 1;
    public static final int STATE_BE_READY = 2;
    public static final int STATE_STOP = 3;
    public static final int STATE_RUNNING = 4;

    /**
     * Starts at the shut-down code (-1) until setCurrentState moves it.
     */
    private int currentState = STATE_NXA_SHUT_DOWN;
    private boolean activityVisible;

    public static NxStateManager getInstance() {
        return INSTANCE;
    }

    NxStateManager() {
        activityVisible = true;
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * Any int is accepted, and an unlisted value is logged as "Setting State null".
     */
    public void setCurrentState(int state) {
        currentState = state;
        NxLogcat.d("Setting State " + getCurrentStateToString());
    }

    public boolean isActivityVisible() {
        return activityVisible;
    }

    public String getActivityVisibleString() {
        return activityVisible ? VALUE_FOREGROUND : VALUE_BACKGROUND;
    }

    public void setActivityVisible(boolean val) {
        this.activityVisible = val;
    }

    public boolean isValidModule() {
        // Only codes 2, 3 and 4 pass; for example, GETTING_READY (1) fails and logs an error.
        if (getCurrentState() < STATE_BE_READY) {
            NxLogcat.e("NexonAnalyticsSDK is not Initialized!");
            return false;
        }

        return true;
    }

    public String getCurrentStateToString() {
        switch (currentState) {
            case STATE_NXA_SHUT_DOWN: {
                return "STATE_NEXON_ANALYTICS_SHUT_DOWN";
            }
            case STATE_GETTING_READY: {
                return "STATE_GETTING_READY";
            }
            case STATE_BE_READY: {
                return "STATE_BE_READY";
            }
            case STATE_STOP: {
                return "STATE_STOP";
            }
            case STATE_RUNNING: {
                return "STATE_RUNNING";
            }
            // Returns null for any value outside the five constants.
            default: {
                return null;
            }
        }
    }
}
