/*
 * Immutable orientation sample whose only output is one comma-joined text line.
 */
package com.callalin.nexonanalyticssdk.feature.sensorevent;

/**
 * One orientation sample; written as "time,yaw,pitch,roll,appstate".
 */
public class NxOrientationSensorEventVo {
    private final String time;
    private final float yaw;
    private final float pitch;
    private final float roll;
    private final String appState;

    public NxOrientationSensorEventVo(String time, float yaw, float pitch, float roll, String appState) {
        this.time = time;
        this.yaw = yaw;
        this.pitch = pitch;
        this.roll = roll;
        this.appState = appState;
    }

    public String getValueToString() {
        // Floats use Java's default formatting, so a yaw of 1.5 is written as "1.5" and 2 as
        // "2.0"; a null time or appState appears as "null".
        return time + "," + yaw + "," + pitch + "," + roll + "," + appState;
    }
}
