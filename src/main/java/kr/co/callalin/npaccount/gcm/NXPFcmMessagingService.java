/*
 * Service that always runs in engine mode but overrides both engine paths itself. It sends the
 * message's metaString to Unity and Unreal rather than the JSON built by the base class.
 * Notifications are posted through the base notifyNotification.
 */
package kr.co.callalin.npaccount.gcm;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXApplicationUtil;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;
import kr.co.callalin.npaccount.jnisupport.NXPUnity;
import kr.co.callalin.npaccount.jnisupport.NXPUnreal;

public class NXPFcmMessagingService extends NXPBaseFcmMessagingService {
    public NXPFcmMessagingService(){
        // Passing true selects NXPFcmEngineImpl, though notify and onLocalPush below do not go
        // through it.
        super("NXPFcmMessagingService", true);
        ToyLog.dd("Init NXPFcmMessagingService");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        ToyLog.d("Engine onMessageReceived");
    }

    @Override
    protected void notify(NXPNotificationMessage notificationMsg, Bundle messageData) {
        ToyLog.d("NXFcm Notification : Engine notifyNotification");
        boolean isForce = notificationMsg.isForce;
        try {
            ToyLog.d("Notify Engine sendMessage");
            NXPUnity.unitySendMessage("NPAccount", "OnReceiveNotification", notificationMsg.metaString);
            NXPUnreal.forwardNotification(notificationMsg);
        } catch (UnsatisfiedLinkError err){ //엔진 관련 클래스가 없을 경우 LinkError가 일어 날수 있다. 이때 그냥 패쓰하거나 notification bar에 띄워줌.
            err.printStackTrace();
            // A failure posts only when isForce is false; forced messages are posted once by the
            // final check, so no notification is duplicated.
            if (!isForce){
                notifyNotification(this, notificationMsg, messageData, true);
            }
        } catch (Exception e) { //외 다른 Exception발생시 force가 false일 경우 notification 을 보내줌
            e.printStackTrace();
            if (!isForce){
                notifyNotification(this, notificationMsg, messageData, true);
            }
        }

        //엔진 클래스가 있고, 정상적으로 처리 되었으나 force가 true인경우 notificaiton을 보내줌
        //엔진 클래스가 있고, 정상적으로 처리 되었으나 force가  false 인경우는 패쓰.
        if (isForce) {
            // Runs even after a failure, so a forced message always appears in the status bar.
            notifyNotification(this, notificationMsg, messageData, true);
        }
    }

    @Override
    public void onLocalPush(Context context, Bundle bundle) {
        ToyLog.d("Received local notification on Engine onLocalPush");

        // The message is built straight from the Bundle; unlike the base onLocalPush, no JSON
        // summary is made.
        NXPNotificationMessage notificationMsg = new NXPNotificationMessage(context, bundle);
        if (NXApplicationUtil.isRunningForeground(context)){
            ToyLog.d("Received local notification on foreground at Engine.");
            try {
                NXPUnity.unitySendMessage("NPAccount", "OnReceiveNotification", notificationMsg.metaString);
                NXPUnreal.forwardNotification(notificationMsg);
            } catch (UnsatisfiedLinkError err) {
                err.printStackTrace();
                // A missing native bridge falls back to a local notification, with isRemotePush
                // false.
                notifyNotification(context, notificationMsg, bundle, false);
            }
        } else {
            notifyNotification(context, notificationMsg, bundle, false);
        }
    }
}
