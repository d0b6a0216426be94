package com.callalin.core.toylog;

import android.content.pm.PackageManager;

import com.callalin.core.log.NXLogger;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;

import kr.co.callalin.mdev.android.log.NXAndroidLogger;

/**
 * The SDK's log. Lines go to the logger that setupLogcatLogger installs; before that they are
 * dropped. dd is the developer's detail log, it for integration-test checkpoints.
 */
public final class ToyLog {
    private static final String PREFIX = "[ToyLog] ";
    private static volatile NXLogger logger;

    private ToyLog() {
    }

    public static void setupLogcatLogger(PackageManager packageManager) {
        if (logger == null) {
            logger = new NXAndroidLogger();
        }
    }

    public static void d(String message) {
        NXLogger current = logger;
        if (current != null) {
            current.debug(PREFIX + message);
        }
    }

    public static void dd(String message) {
        d("[dev] " + message);
    }

    public static void v(String message) {
        NXLogger current = logger;
        if (current != null) {
            current.verbose(PREFIX + message);
        }
    }

    public static void i(String message, Object... keyValues) {
        NXLogger current = logger;
        if (current != null) {
            current.info(PREFIX + withKeyValues(message, keyValues));
        }
    }

    public static void e(String message, Object... keyValues) {
        NXLogger current = logger;
        if (current != null) {
            current.error(PREFIX + withKeyValues(message, keyValues));
        }
    }

    public static void it(NXToyIntegrationTestCode code, String message) {
        i("[IT:" + code.name() + "] " + message);
    }

    private static String withKeyValues(String message, Object... keyValues) {
        StringBuilder builder = new StringBuilder(String.valueOf(message));
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            builder.append(", ").append(keyValues[i]).append('=').append(keyValues[i + 1]);
        }
        return builder.toString();
    }
}
