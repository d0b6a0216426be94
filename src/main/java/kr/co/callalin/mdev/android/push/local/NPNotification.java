package kr.co.callalin.mdev.android.push.local;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Schedules local pushes: each one is an alarm that wakes NPLocalPushReceiver when its time comes,
 * which shows it (or hands it to the engine in the foreground) like a received push. The ids of
 * waiting pushes are kept so cancelAll can find them.
 */
public class NPNotification {
    private static final String PREFS = "NPLocalPushPref";
    private static final String KEY_IDS = "scheduledIds";

    public static void dispatch(Context context, String notificationDataJson) {
        dispatch(context, notificationDataJson, false);
    }

    /** isEncodedField: the title, body and meta of the JSON are each Base64 text (the engines' plain-JSON path). */
    public static void dispatch(Context context, String notificationDataJson, boolean isEncodedField) {
        NPNotificationData data = NXJsonUtil.fromObject(notificationDataJson, NPNotificationData.class);
        dispatch(context, isEncodedField ? decodeFields(data) : data);
    }

    public static void dispatchList(Context context, String notificationDataListJson) {
        dispatchList(context, notificationDataListJson, false);
    }

    public static void dispatchList(Context context, String notificationDataListJson, boolean isEncodedField) {
        List<NPNotificationData> list = NXJsonUtil.fromObject(notificationDataListJson, new TypeToken<List<NPNotificationData>>() {}.getType());
        for (NPNotificationData data : list) {
            dispatch(context, isEncodedField ? decodeFields(data) : data);
        }
    }

    public static void dispatch(Context context, NPNotificationData data) {
        Intent intent = new Intent(context, NPLocalPushReceiver.class);
        intent.putExtra("title", data.title);
        intent.putExtra("body", data.body);
        intent.putExtra("meta", data.meta);
        intent.putExtra("sound", data.sound);
        intent.putExtra(NPLocalPushReceiver.EXTRA_NOTIFICATION_ID, data.notificationID);

        long triggerAt = System.currentTimeMillis() + Math.max(0, data.afterSeconds) * 1000L;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent(context, data.notificationID, intent));
        updateIds(context, data.notificationID, true);
        ToyLog.d("Local push " + data.notificationID + " scheduled in " + data.afterSeconds + "s");
    }

    public static void cancel(Context context, int notificationID) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent(context, notificationID, new Intent(context, NPLocalPushReceiver.class)));
        updateIds(context, notificationID, false);
    }

    public static void cancel(Context context, int[] notificationIDs) {
        for (int notificationID : notificationIDs) {
            cancel(context, notificationID);
        }
    }

    public static void cancelAll(Context context) {
        for (String id : prefs(context).getStringSet(KEY_IDS, new HashSet<String>())) {
            cancel(context, Integer.parseInt(id));
        }
    }

    /** Called when a local push has been delivered: it no longer waits. */
    static void onDelivered(Context context, int notificationID) {
        updateIds(context, notificationID, false);
    }

    private static PendingIntent pendingIntent(Context context, int notificationID, Intent intent) {
        return PendingIntent.getBroadcast(context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static synchronized void updateIds(Context context, int notificationID, boolean add) {
        Set<String> ids = new HashSet<>(prefs(context).getStringSet(KEY_IDS, new HashSet<String>()));
        if (add) {
            ids.add(String.valueOf(notificationID));
        } else {
            ids.remove(String.valueOf(notificationID));
        }
        prefs(context).edit().putStringSet(KEY_IDS, ids).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static NPNotificationData decodeFields(NPNotificationData data) {
        data.title = decode(data.title);
        data.body = decode(data.body);
        data.meta = decode(data.meta);
        return data;
    }

    private static String decode(String value) {
        return value == null ? null : new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
