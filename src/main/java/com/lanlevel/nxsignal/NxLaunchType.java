package com.lanlevel.nxsignal;

/**
 * Value of launch_type in launch_f events.
 */
public enum NxLaunchType {
    APP_OPEN,
    RESUME,
    LOGIN
}
