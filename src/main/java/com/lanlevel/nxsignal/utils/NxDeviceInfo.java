/*
 * Reads device facts from android.os.Build through one eagerly created instance.
 */
package com.lanlevel.nxsignal.utils;

import android.os.Build;

/**
 * Device facts sent with events and error reports.
 */
public class NxDeviceInfo {
    private static final NxDeviceInfo instance = new NxDeviceInfo();

    private NxDeviceInfo() {
    }

    public static NxDeviceInfo getInstance() {
        return instance;
    }

    public String getDeviceMake() {
        return Build.MANUFACTURER;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceName() {
        return Build.DEVICE;
    }

    public String getOSPlatform() {
        return "android";
    }

    public String getOSName() {
        // The release string from Build.VERSION with "Android " in front, while getOSPlatform
        // gives the bare platform name.
        return "Android " + Build.VERSION.RELEASE;
    }
}
