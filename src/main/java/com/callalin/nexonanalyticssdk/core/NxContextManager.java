/*
 * Keeps one application context for the SDK, reduced from whatever context is set so an activity
 * is not held.
 */
package com.callalin.nexonanalyticssdk.core;

import android.content.Context;

/**
 * Holds the application context given at initialize.
 */
public enum NxContextManager {
    INSTANCE;

    private Context context;

    public static NxContextManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        // Null clears the stored context; getContext then returns null.
        this.context = context == null ? null : context.getApplicationContext();
    }
}
