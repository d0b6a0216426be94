/*
 * Callback that hands over a time sync error code together with an uptime value.
 */
package com.callalin.nexonanalyticssdk.callback;

public interface NxTimeSyncCallback {
    public void setUpTimeSyncInfo(String timeSyncErrorCode, long upTime);
}
