/*
 * Writes debug log lines to Android's Log and forwards each one to every registered LogListener,
 * formatted as a level letter, slash, tag, colon and message. The listener list lives on a lazily
 * created singleton. The debug switch is a static flag that starts false, so nothing is logged or
 * forwarded until setDebugEnabled(true) is called.
 */
package kr.co.callalin.utility;

import android.util.Log;

import java.util.ArrayList;

public class Logger {
    private static Logger logger;

    private ArrayList<LogListener> logListeners;

    /**
     * Synchronized so that two threads making the first call at once cannot create two instances
     * with separate listener lists. The list is created here, so add and remove never see it null.
     */
    public static synchronized Logger getLogger () {
        if (logger == null) {
            logger = new Logger();
            logger.logListeners = new ArrayList<>();
        }
        return logger;
    }

    /**
     * Duplicates are not filtered: a listener added twice receives each message twice, and one
     * remove call takes out only its first occurrence.
     */
    public static void addLogListener (LogListener logListener) {
        getLogger().logListeners.add(logListener);
    }

    public static void removeLogListener (LogListener logListener) {
        getLogger().logListeners.remove(logListener);
    }


    private static boolean debugEnabled = false;

    /**
     * 디버그 모드 여부를 설정합니다.
     *
     * @param enabled
     */
    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * 디버그 모드 여부를 리턴합니다.
     *
     * @return boolean
     */
    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void v(String tag, String msg) {
        if (!isDebugEnabled()) {
            return;
        }

        Log.d(tag, msg);
        if (getLogger().logListeners != null && !getLogger().logListeners.isEmpty()) {
            for (LogListener logListener : getLogger().logListeners) {
                logListener.onLog("I" + "/" + tag + ": " + msg);
            }
        }
    }

    /**
     * For example, d("Net", "ok") writes to Log.d and sends "D/Net: ok" to each listener. w and e
     * follow the same steps with their own Log call and letter.
     */
    public static void d(String tag, String msg) {
        if (!isDebugEnabled()) {
            return;
        }

        Log.d(tag, msg);
        if (getLogger().logListeners != null && !getLogger().logListeners.isEmpty()) {
            for (LogListener logListener : getLogger().logListeners) {
                logListener.onLog("D" + "/" + tag + ": " + msg);
            }
        }
    }

    public static void w (String tag, String msg) {
        if (!isDebugEnabled()) {
            return;
        }

        Log.w(tag, msg);
        if (getLogger().logListeners != null && !getLogger().logListeners.isEmpty()) {
            for (LogListener logListener : getLogger().logListeners) {
                logListener.onLog("W" + "/" + tag + ": " + msg);
            }
        }
    }

    public static void e (String tag, String msg) {
        if (!isDebugEnabled()) {
            return;
        }

        Log.e(tag, msg);
        if (getLogger().logListeners != null && !getLogger().logListeners.isEmpty()) {
            for (LogListener logListener : getLogger().logListeners) {
                logListener.onLog("E" + "/" + tag + ": " + msg);
            }
        }
    }

    public interface LogListener {
        void onLog(String logMessage);
    }
}
