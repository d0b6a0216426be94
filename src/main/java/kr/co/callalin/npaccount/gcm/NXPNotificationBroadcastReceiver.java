/*
 * Receives a notification button tap, dismisses the notification, and hands the message and button
 * to background work. On API 26 and later that work is a JobScheduler job running
 * NXPNotificationJobService; below 26 it is a direct start of NXPNotificationService. Nothing is
 * dispatched when either parcelable is missing or fails to unmarshal.
 */
package kr.co.callalin.npaccount.gcm;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.PersistableBundle;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationButtonInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;

public class NXPNotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            return;
        }

        // -1 is the default when the extra is absent, and only positive ids are cancelled, so a
        // missing id or 0 leaves the notification in place.
        int notificationId = intent.getIntExtra("TOY_NOTIFICATION_ID", -1);
        if (notificationId > 0) {
            NXPNotificationManager.getInstance().cancel(context, notificationId);
        }

        NXPNotificationMessage message = null;
        NXPNotificationButtonInfo buttonInfo = null;

        // An unreadable parcelable is only logged and leaves the remaining value null, which ends
        // the method at the check below.
        try {
            message = intent.getParcelableExtra("NOTIFICATION_MESSAGE");
            buttonInfo = intent.getParcelableExtra("BUTTON_INFO");

        } catch (BadParcelableException e) {

            ToyLog.e("Catch BadParcelableException. message is : " + e.getMessage());

        }

        if (message == null || buttonInfo == null) {
            return;
        }

        // PersistableBundle holds only simple types, so both objects travel as JSON strings that
        // the job service parses back. Reusing one job id means a new tap replaces any pending job
        // with that id, and a zero override deadline lets the job run as soon as possible.
        if (Build.VERSION.SDK_INT >= 26) {
            ComponentName jobService = new ComponentName(context, NXPNotificationJobService.class);
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

            String messageJson = NXJsonUtil.toJsonString(message);
            String buttonInfoJson = NXJsonUtil.toJsonString(buttonInfo);
            PersistableBundle persistableBundle = new PersistableBundle();
            persistableBundle.putString("NOTIFICATION_MESSAGE", messageJson);
            persistableBundle.putString("BUTTON_INFO", buttonInfoJson);

            scheduler.schedule(
                    new JobInfo.Builder(18322, jobService)
                            .setOverrideDeadline(0)
                            .setExtras(persistableBundle)
                            .build()
            );
        } else {
            Intent broadcastIntent = new Intent(context, NXPNotificationService.class);
            // Sets the class loader so the app's own Parcelable classes resolve when these extras
            // are unparcelled.
            broadcastIntent.setExtrasClassLoader(context.getClassLoader());
            broadcastIntent.putExtra("BUTTON_INFO", buttonInfo);
            broadcastIntent.putExtra("NOTIFICATION_MESSAGE", message);
            context.startService(broadcastIntent);
        }
    }
}
