/*
 * Delivers push messages to the Unity object NPAccount through OnReceiveNotification, and falls
 * back to a system notification when that call throws. onLocalPush does the same for local pushes,
 * but sends to Unity only while the app is in the foreground.
 */
package kr.co.callalin.npaccount.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;

import com.callalin.core.toylog.ToyLog;
import com.unity3d.player.UnityPlayer;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;

public class NXGcmIntentService extends NXBaseGcmIntentService {

    public NXGcmIntentService() {
        super("NXGcmIntentService", true);
        ToyLog.d("NXGcmNoti : NXGcmIntentService");
    }

    @Override
    protected void onHandleWork(@NonNull Intent Intent) {
        super.onHandleWork(Intent);
        ToyLog.d("NXGcmNoti : Unity onHandleWork");
    }

    @Override
    protected void notify(NXPNotificationMessage noti, Bundle extra) {

        ToyLog.d("NXGcmNoti : Unity sendNotification");

        // With isForce set, a notification is always posted after the Unity call, and the catch
        // blocks skip their fallback so it is not posted twice. Without it, a notification appears
        // only when UnitySendMessage throws.
        boolean isForce = noti.isForce;
        try {
            ToyLog.d("NXGcmNoti : Unity sendMessage");
            UnityPlayer.UnitySendMessage("NPAccount", "OnReceiveNotification", noti.metaString);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            if(isForce==false)
                sendNotification(this, noti, extra,true);
        } catch (Exception e) {
            e.printStackTrace();
            if(isForce==false)
                sendNotification(this, noti, extra,true);
        }

        if(isForce)
            sendNotification(this, noti, extra, true);
    }

    public static void onLocalPush(Context context, Bundle extra) {
        ToyLog.d("NXGcmNoti : Unity onLocalPush");
        NXPNotificationMessage msg = new NXPNotificationMessage(context, extra);
        if (isRunningForeground(context) ) {
            ToyLog.d("NXGcmNoti : Unity sendMessage");
            try {
                UnityPlayer.UnitySendMessage("NPAccount", "OnReceiveNotification", msg.metaString);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                // Only UnsatisfiedLinkError is caught here, unlike notify, so other exceptions
                // reach the caller.
                sendNotification(context, msg, extra, false);
            }
        } else {
            sendNotification(context, msg, extra, false);
        }
    }
}
