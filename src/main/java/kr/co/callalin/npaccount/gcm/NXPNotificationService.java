/*
 * For each start the service reads the message and the button from the intent. Only when both are
 * there and the button has an action does it log the click and then run the action through
 * NXPNotificationActionExecutor. It stops itself after every start, whatever happened.
 */
package kr.co.callalin.npaccount.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationActionInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationButtonInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;

/**
 * Runs a notification button's action below API 26 (NXPNotificationJobService does it from 26):
 * the broadcast receiver starts it with the button and the message.
 */
public class NXPNotificationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Lets the extras load this package's parcelable classes.
            intent.setExtrasClassLoader(getClassLoader());
            NXPNotificationMessage message = intent.getParcelableExtra("NOTIFICATION_MESSAGE");
            NXPNotificationButtonInfo buttonInfo = intent.getParcelableExtra("BUTTON_INFO");
            if (message != null && buttonInfo != null && buttonInfo.actionInfo != null
                    && buttonInfo.actionInfo.action != NXPNotificationActionInfo.Action.NotDefined) {
                NXPNotificationActionExecutor actionExecutor = new NXPNotificationActionExecutor(getApplicationContext());
                actionExecutor.sendActionClickLog(message, buttonInfo);
                actionExecutor.handleAction(message, buttonInfo);
            }
        }
        // stopSelf(startId) stops the service only when no later start is still pending.
        // START_NOT_STICKY keeps the system from restarting it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
