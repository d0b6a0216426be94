/*
 * Native-mode FcmInterface: local pushes become status-bar notifications only while the app is in
 * background. In foreground they are logged and nothing is shown.
 */
package kr.co.callalin.npaccount.gcm;

import android.content.Context;
import android.os.Bundle;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXApplicationUtil;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;

public class NXPFcmNativeImpl implements NXPBaseFcmMessagingService.FcmInterface {
    NXPBaseFcmMessagingService fcmMessagingService;

    public NXPFcmNativeImpl(NXPBaseFcmMessagingService fcmMessagingService){
        this.fcmMessagingService = fcmMessagingService;
    }

    @Override
    public void notifyNotification(NXPNotificationMessage notificationMessageMessage, Bundle messageData) {

    }


    @Override
    public void onLocalPush(Context context, Bundle messageData, NXPNotificationMessage notificationMessage) {
        if (NXApplicationUtil.isRunningForeground(context)) {
            ToyLog.d("Received local notification on foreground.");
        } else {
            // Posted through the owning service with isRemotePush false, marking it as a local
            // push.
            fcmMessagingService.notifyNotification(context, notificationMessage, messageData, false);
        }
    }


}
