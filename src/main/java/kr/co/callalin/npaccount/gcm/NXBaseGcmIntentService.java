package kr.co.callalin.npaccount.gcm;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXApplicationUtil;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;
import kr.co.callalin.npaccount.push.NXPPush;

/**
 * The legacy (GCM, push version 1) message handler: NXBaseGcmBroadcastReceiver hands it each
 * account push. In the foreground an engine app gets the message through notify (subclasses send
 * it to the engine) and a native app shows it only when forced; in the background it is always
 * shown.
 */
public class NXBaseGcmIntentService extends JobIntentService {
    /**
     * JobIntentService needs one job id for all work of this service; no other job in the app may
     * use it.
     */
    private static final int JOB_ID = 18321;

    private final boolean isEngine;

    /**
     * The no-argument form treats the app as native, not engine.
     */
    public NXBaseGcmIntentService() {
        this("NXBaseGcmIntentService", false);
    }

    public NXBaseGcmIntentService(String name, boolean isEngine) {
        ToyLog.d("NXGcmNoti : " + name + " / isEngine : " + isEngine);
        this.isEngine = isEngine;
    }

    public static void enqueueWork(Context context, ComponentName component, Intent work) {
        enqueueWork(context, component, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Bundle extras = intent.getExtras();
        // A message without extras is dropped: nothing is recorded and nothing shown.
        if (extras == null || extras.isEmpty()) {
            return;
        }
        NXPNotificationMessage message = new NXPNotificationMessage(this, extras);
        // The service may run before the app has set up push, so it is initialized before the
        // message is passed on.
        if (!NXPPush.isIsInitialized()) {
            NXPPush.initialize(this);
        }
        NXPPush.onPushReceive(this, message);

        if (isRunningForeground(this)) {
            if (isEngine) {
                notify(message, extras);
            } else if (message.isForce) {
                // A native app in the foreground shows only forced messages; the rest are only
                // passed to NXPPush.
                sendNotification(this, message, extras, true);
            }
        } else {
            sendNotification(this, message, extras, true);
        }
    }

    /** An engine app's foreground delivery; subclasses hand the message to the engine. */
    protected void notify(NXPNotificationMessage message, Bundle extra) {
        if (message.isForce) {
            sendNotification(this, message, extra, true);
        }
    }

    /**
     * This class always passes true for isRemotePush.
     */
    public static void sendNotification(Context context, NXPNotificationMessage message, Bundle extra, boolean isRemotePush) {
        NXPNotificationBuilder builder = new NXPNotificationBuilder(context);
        // The group must be the package name: NXPNotificationManager adds a summary only for that
        // group.
        builder.setGroup(context.getPackageName());
        int notificationId = NXPNotificationSharedPreferenceUtils.getCurrentNotificationId(context);
        Notification notification = builder.build(context, message, isRemotePush, notificationId);
        NXPNotificationManager.getInstance().notify(context, notification, notificationId);
    }

    public static boolean isRunningForeground(Context context) {
        return NXApplicationUtil.isRunningForeground(context);
    }
}
