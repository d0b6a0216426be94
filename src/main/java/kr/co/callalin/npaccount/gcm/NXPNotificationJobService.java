/*
 * Runs one notification button action in the background. It reads the JSON strings the broadcast
 * receiver stored in the job extras, rebuilds the message and button from them, and has
 * NXPNotificationActionExecutor send the click log and then perform the action.
 */
package kr.co.callalin.npaccount.gcm;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.PersistableBundle;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationActionInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationButtonInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;

public class NXPNotificationJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {

        PersistableBundle persistableBundle = params.getExtras();
        String messageJson = persistableBundle.getString("NOTIFICATION_MESSAGE");
        String buttonInfoJson = persistableBundle.getString("BUTTON_INFO");

        NXPNotificationMessage message = null;
        NXPNotificationButtonInfo buttonInfo = null;

        // A parse failure is only logged; the null checks below then end the job.
        try {
            message = NXJsonUtil.fromObject(messageJson, NXPNotificationMessage.class);
            buttonInfo = NXJsonUtil.fromObject(buttonInfoJson, NXPNotificationButtonInfo.class);

        } catch (Exception e) {

            ToyLog.e("Catch Exception. message is : " + e.getMessage());

        }

        // Unparsable data, a missing actionInfo or a NotDefined action all end the job with
        // neither a log nor an action.
        if (message == null || buttonInfo == null || buttonInfo.actionInfo == null) {
            return false;
        }

        if (buttonInfo.actionInfo.action == NXPNotificationActionInfo.Action.NotDefined) {
            return false;
        }

        NXPNotificationActionExecutor actionExecutor = new NXPNotificationActionExecutor(getApplicationContext());
        actionExecutor.sendActionClickLog(message, buttonInfo);
        actionExecutor.handleAction(message, buttonInfo);

        // All work is started synchronously here, so false tells the scheduler the job is already
        // finished.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {

        // Returning false means a stopped job is not rescheduled.
        return false;
    }
}
