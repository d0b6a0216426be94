/*
 * Builds download and push tracking events as key-value maps and hands them to an account object
 * reached through ReflectionUtils. Most events are serialized to JSON and sent through that
 * object's sendNXLog(String, String). Download completion instead passes the raw map to
 * trackingEvent(String, Map). Timestamps come from one shared UTC formatter, and speeds are
 * rounded to two decimals before sending.
 */
package com.callalin.pub.bar.tracking;

import android.text.TextUtils;

import com.callalin.pub.bar.NXPatcherLog;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;

public class TrackingLogger {
    /**
     * The holder class is initialized only on the first getInstance call, so the JVM's class
     * initialization creates the single instance lazily and exactly once.
     */
    private static class InstanceHolder {
        private static final TrackingLogger INSTANCE = new TrackingLogger();
    }

    public static TrackingLogger getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private final String accountClassName = "kr.co.callalin.npaccount.NPAccount";
    private final String getInstanceMethodName = "getInstance";
    private final String sendNXLogMethodName = "sendNXLog";
    private final String trackingEventMethodName = "trackingEvent";
    private final String pushLogEventName = "TOY_PushLog";
    private final String downloadStartEventName = "TOY_DownloadStart";
    private final String downloadFailedEventName = "TOY_DownloadFailed";
    private final String downloadCompleteEventName = "TOY_DownloadComplete";

    /**
     * Every formatTime call shares this formatter. The pattern writes a literal Z, so the output
     * is only accurate in UTC, which formatTime sets before each format.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    private TrackingLogger() {}

    /**
     * Takes milliseconds since the epoch, as System.currentTimeMillis gives them; for example, 0
     * formats as 1970-01-01T00:00:00Z. If formatting throws IllegalArgumentException, it logs and
     * returns null.
     */
    private String formatTime(long unixTimestamp) {
        try {
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return dateFormat.format(unixTimestamp);
        } catch (IllegalArgumentException e) {
            NXPatcherLog.error("Error");
        }
        return null;
    }

    // NPAccount is looked up reflectively so the account SDK stays optional
    private Object getNPAccount() {
        // Null parameter types and null arguments make reflection call getInstance with no
        // arguments. The result is null when the class or method cannot be reached.
        return ReflectionUtils.invokeStaticMethod(accountClassName, getInstanceMethodName, null, null);
    }

    private void sendNXLog(String nxLogType, String data) {
        // When either the type or the data is empty, nothing is logged or sent.
        if (TextUtils.isEmpty(nxLogType) || TextUtils.isEmpty(data)) {
            return;
        }

        NXPatcherLog.debug(String.format("NXLog Type = %s\nData = %s", nxLogType, data));

        // If getNPAccount returned null, invokeInstanceMethod returns without calling anything, so
        // the event is dropped silently.
        ReflectionUtils.invokeInstanceMethod(
                getNPAccount(),
                accountClassName,
                sendNXLogMethodName,
                new Class<?>[]{String.class, String.class},
                nxLogType,
                data
        );
    }

    public void trackDownloadFinished(int errorCode, double speed) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("downloadfinishtime", formatTime(System.currentTimeMillis()));
        parameters.put("errorcode", errorCode);
        parameters.put("speed", roundSpeed(speed));

        // The JSON form is built only for the debug log; trackingEvent receives the map itself.
        JSONObject jsonObject = new JSONObject(parameters);
        NXPatcherLog.debug(String.format("EventKeys eventTitle = %s\nparameters = %s", "DownloadComplete", jsonObject.toString()));

        ReflectionUtils.invokeInstanceMethod(
                getNPAccount(),
                accountClassName,
                trackingEventMethodName,
                new Class<?>[]{String.class, Map.class},
                "DownloadComplete",
                parameters
        );
    }

    public void trackDownloadStart(long totalDownloadSize, int downloadFileCount, long freeSpace, Set<String> downloadGroupKeys) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("downloadstarttime", formatTime(System.currentTimeMillis()));
        parameters.put("downloadsize", totalDownloadSize);
        parameters.put("downloadcount", downloadFileCount);
        parameters.put("freespace", freeSpace);
        parameters.put("downloadgroup", downloadGroupKeys);

        JSONObject jsonObject = new JSONObject(parameters);
        NXPatcherLog.debug("sendDownloadStartNXLog\n" + jsonObject.toString());
        sendNXLog(downloadStartEventName, jsonObject.toString());
    }

    public void sendPushLog(String subject, String text) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("pushlogtype", "0");
        parameters.put("ostype", "1");
        parameters.put("localpushflag", "1");
        parameters.put("pushsourcetype", "nxpatcher");
        // The subject and body keys are left out entirely when their text is null or empty.
        if (!TextUtils.isEmpty(subject)) {
            parameters.put("subject", subject);
        }
        if (!TextUtils.isEmpty(text)) {
            parameters.put("body", text);
        }

        JSONObject jsonObject = new JSONObject(parameters);
        sendNXLog(pushLogEventName, jsonObject.toString());
    }

    public void trackDownloadFailed(int errorCode, double speed) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("time", formatTime(System.currentTimeMillis()));
        parameters.put("errorcode", errorCode);
        parameters.put("speed", roundSpeed(speed));

        JSONObject jsonObject = new JSONObject(parameters);
        sendNXLog(downloadFailedEventName, jsonObject.toString());
    }

    public void trackPushSending() {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("pushsendingtime", formatTime(System.currentTimeMillis()));

        JSONObject jsonObject = new JSONObject(parameters);
        sendNXLog(downloadCompleteEventName, jsonObject.toString());
    }

    private double roundSpeed(double speed) {
        try {
            // Locale.US fixes a dot as the decimal separator so that parseDouble can read the text
            // back; for example, 3.14159 becomes "3.14" and then 3.14. Any failure yields 0.
            return Double.parseDouble(String.format(Locale.US, "%.2f", speed));
        } catch (Exception ignore) {

        }
        return 0;
    }
}
