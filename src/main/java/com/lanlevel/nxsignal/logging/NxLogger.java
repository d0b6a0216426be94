/*
 * Static logger that writes to Android `Log` under a tag built from a fixed prefix, the category
 * and the environment. A message is written only if its level is at or above the current level,
 * and, below WARN, only when console output is enabled. `error` and `fatal` also hand the message
 * to `NxErrorHandler`, which sends it only after its setup. The level, environment and console
 * switch are static fields set through the setters, with no synchronization.
 */
package com.lanlevel.nxsignal.logging;

import android.util.Log;

/**
 * Simple nexon logger with some level dependent logic.
 */
public class NxLogger
{

    /**
     * Prefix of every tag built in `actuallyLogMessage`. `NxErrorRequest` also uses it as its tag.
     */
    public static final String NEXON_TAG = "LanleVel";

    /**
     * Empty until `setEnvironment`, which gives a tag suffix of "[]".
     */
    private static String environment = "";
    /**
     * Defaults to false, so VERBOSE and INFO messages are suppressed until it is enabled.
     */
    private static boolean isOutputLoggingToConsole;
    private static LogLevel currentLogLevel = LogLevel.INFO;

    /**
     * Levels are compared through `intValue`, ordered 1 to 5, not through the enum ordinal.
     */
    public enum LogLevel
    {
        VERBOSE ("VERBOSE", 1),
        INFO    ("INFO", 2),
        WARN    ("WARN", 3),
        ERROR   ("ERROR", 4),
        FATAL   ("FATAL", 5);

        private String strValue;
        private int intValue;

        private LogLevel(String strValue, int intValue)
        {
            this.intValue = intValue;
            this.strValue = strValue;
        }

        public int getIntValue() {
            return intValue;
        }

        public String toString() {
            return strValue;
        }
    }

    private static void actuallyLogMessage(String category, NxLogger.LogLevel logLevel, String format, Object[] args)
    {
        // Example: with the current level INFO and console output off, an INFO message (2) passes
        // the first test but fails the second. WARN (3) passes both. With the current level ERROR,
        // WARN fails the first test.
        if(currentLogLevel.getIntValue() <= logLevel.getIntValue() &&
                (isOutputLoggingToConsole || (logLevel.getIntValue() >= LogLevel.WARN.getIntValue()))) {

            // A null format is skipped without logging.
            if( null != format ) {
                String message = String.format(format, args);
                String env = "[" + environment + "]";
                // For example, category "Http" and environment "prod" give the tag "LanleVel
                // Http[prod]".
                String cat = NxLogger.NEXON_TAG + " " + category + env;

                switch (logLevel) {
                    case VERBOSE:
                        Log.v (cat, message);
                        break;
                    case INFO:
                        Log.i(cat, message);
                        break;
                    case WARN:
                        Log.w(cat, message);
                        break;
                    case ERROR:
                        Log.e(cat, message);
                        break;
                    // Only FATAL reaches this branch.
                    default:
                        Log.wtf(cat, message);
                }
            }
        }
    }

    public static void error(String category, String format, Object... args)
    {
        NxLogger.actuallyLogMessage(category, NxLogger.LogLevel.ERROR, format, args);

        // The message is formatted again here and reported with code 0, whether or not the level
        // gate above let it into the log.
        String message = String.format(format, args);

        NxErrorHandler.getInstance().sendError(message, 0);
    }

    public static void fatal(String category, String format, Object... args)
    {
        NxLogger.actuallyLogMessage(category, LogLevel.FATAL, format, args);

        // The format string is passed as given, without the arguments substituted.
        NxErrorHandler.getInstance().sendError(format, 0);
    }

    public static void info(String category, String format, Object... args)
    {
        NxLogger.actuallyLogMessage(category, NxLogger.LogLevel.INFO, format, args);
    }

    public static void setCurrentLogLevel(LogLevel level)
    {
        NxLogger.currentLogLevel = level;
    }

    /**
     * "debug" maps to VERBOSE, and any other unrecognized non-null text maps to INFO. Null leaves
     * the level unchanged.
     */
    public static void setCurrentLogLevelFromString(String specifiedLevel) {
        if (specifiedLevel != null) {
            if (specifiedLevel.equalsIgnoreCase("debug")) {
                NxLogger.setCurrentLogLevel(LogLevel.VERBOSE);
            } else if (specifiedLevel.equalsIgnoreCase("info")) {
                NxLogger.setCurrentLogLevel(LogLevel.INFO);
            } else if (specifiedLevel.equalsIgnoreCase("warn")) {
                NxLogger.setCurrentLogLevel(LogLevel.WARN);
            } else if (specifiedLevel.equalsIgnoreCase("error")) {
                NxLogger.setCurrentLogLevel(LogLevel.ERROR);
            } else if (specifiedLevel.equalsIgnoreCase("fatal")) {
                NxLogger.setCurrentLogLevel(LogLevel.FATAL);
            } else {
                NxLogger.setCurrentLogLevel(LogLevel.INFO);
            }
        }
    }

    /**
     * Null becomes "" so the tag never shows "null".
     */
    public static void setEnvironment(String env) {
        if (env != null) {
            environment = env;
        } else {
            environment = "";
        }
    }

    public static void setIsOutputLoggingToConsole(boolean isOutputLoggingToConsole) {
        NxLogger.isOutputLoggingToConsole = isOutputLoggingToConsole;
    }

    public static void verbose(String category, String format, Object... args)
    {
        NxLogger.actuallyLogMessage(category, NxLogger.LogLevel.VERBOSE, format, args);
    }

    public static void warn(String category, String format, Object... args)
    {
        NxLogger.actuallyLogMessage(category, NxLogger.LogLevel.WARN, format, args);
    }
}
