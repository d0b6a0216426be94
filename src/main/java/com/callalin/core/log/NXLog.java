package com.callalin.core.log;

import com.callalin.core.toylog.ToyLog;

/**
 * The SDK's debug log under its older name; it writes through ToyLog.
 */
public class NXLog {
    public static void debug(String message) {
        ToyLog.d(message);
    }
}
