/*
 * Builds a notification action button whose tap sends a broadcast carrying the button info, the
 * message and the notification id under the keys defined below.
 */
package kr.co.callalin.npaccount.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationButtonInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;

public class NXPNotificationActionBuilder {
    public static final String TOY_PUSH_ACTION_BUTTON_INFO = "BUTTON_INFO";
    public static final String TOY_PUSH_NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";
    public static final String TOY_PUSH_NOTIFICATION_ID = "TOY_NOTIFICATION_ID";

    public static NotificationCompat.Action build(Context context, NXPNotificationButtonInfo info, NXPNotificationMessage msg, int notificationId, int reqCode) {
        Intent intent = NXPNotificationIntentBuilder.getBroadcastIntent(context);
        intent.putExtra(TOY_PUSH_ACTION_BUTTON_INFO, info);
        intent.putExtra(TOY_PUSH_NOTIFICATION_MESSAGE, msg);
        intent.putExtra(TOY_PUSH_NOTIFICATION_ID, notificationId);
        // Sets the class loader used when these extras are unpacked, so the receiver can read the
        // custom types put in them.
        intent.setExtrasClassLoader(context.getClassLoader());

        // reqCode keeps each button's PendingIntent distinct, since intents differing only in
        // extras would match one another. FLAG_UPDATE_CURRENT replaces the extras of a matching
        // one, and FLAG_IMMUTABLE stops other apps from changing it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Uses icon resource 0 and info.name as the button label.
        NotificationCompat.Action.Builder actionBuilder = new NotificationCompat.Action.Builder(0, info.name, pendingIntent);
        return actionBuilder.build();
    }

}
