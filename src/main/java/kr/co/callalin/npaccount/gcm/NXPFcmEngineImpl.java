/*
 * Engine-mode FcmInterface that forwards pushes to Unity and Unreal through NXPUnity and
 * NXPUnreal. It falls back to the owning service's notifyNotification when the native bridge is
 * missing or the app is in background. It also posts a visible notification whenever isForce asks
 * for one.
 */
package kr.co.callalin.npaccount.gcm;

import android.content.Context;
import android.os.Bundle;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXApplicationUtil;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;
import kr.co.callalin.npaccount.jnisupport.NXPUnity;
import kr.co.callalin.npaccount.jnisupport.NXPUnreal;

import org.json.JSONException;
import org.json.JSONObject;

public class NXPFcmEngineImpl implements NXPBaseFcmMessagingService.FcmInterface {

    NXPBaseFcmMessagingService fcmMessagingService;

    public NXPFcmEngineImpl(NXPBaseFcmMessagingService fcmMessagingService) {
        this.fcmMessagingService = fcmMessagingService;
    }

    @Override
    public void onLocalPush(Context context, Bundle messageData, NXPNotificationMessage notificationMessage) {
        ToyLog.d("Received local notification on Engine onLocalPush");

        // Foreground local pushes go to the engines; an UnsatisfiedLinkError or background state
        // posts a local notification instead.
        if (NXApplicationUtil.isRunningForeground(context)){
            ToyLog.d("Received local notification on foreground at Engine.");
            try {
                NXPUnity.unitySendMessage("NPAccount", "OnReceiveNotification", notificationMessage.originalJsonstring);
                NXPUnreal.forwardNotification(notificationMessage);
            } catch (UnsatisfiedLinkError err) {
                err.printStackTrace();
                fcmMessagingService.notifyNotification(context, notificationMessage, messageData, false);
            }
        } else {
            fcmMessagingService.notifyNotification(context, notificationMessage, messageData, false);
        }

    }

    @Override
    public void notifyNotification(NXPNotificationMessage notificationMessage, Bundle messageData) {
        ToyLog.d("NXFcm Notification : Engine notifyNotification");
        Context context = fcmMessagingService.getApplicationContext();
        boolean isForce = notificationMessage.isForce;
        String messageString = notificationMessage.originalJsonstring;
        try {
            // Re-parses the stored JSON so that an extension field held as a string becomes a
            // nested object: a string value {"a":1} under extension becomes the object {"a":1}. If
            // parsing fails, the original string is sent unchanged.
            JSONObject jsonObject = new JSONObject(messageString);
            if(jsonObject.has("extension")){
                String extensionString = jsonObject.optString("extension","{}");
                jsonObject.remove("extension");
                jsonObject.put("extension", new JSONObject(extensionString));
            }
            messageString = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            ToyLog.d("Notify Engine sendMessage");
            // If the Unity call throws, the Unreal call is not reached.
            NXPUnity.unitySendMessage("NPAccount", "OnReceiveNotification", messageString);
            NXPUnreal.forwardNotification(notificationMessage);
        } catch (UnsatisfiedLinkError err){ //엔진 관련 클래스가 없을 경우 LinkError가 일어 날수 있다. 이때 그냥 패쓰하거나 notification bar에 띄워줌.
            err.printStackTrace();
            // Only non-forced messages are posted here; forced ones are posted once by the check
            // below, so a failure never posts twice.
            if (!isForce){
                fcmMessagingService.notifyNotification(context, notificationMessage, messageData, true);
            }
        } catch (Exception e) { //외 다른 Exception발생시 force가 false일 경우 notification 을 보내줌
            e.printStackTrace();
            if (!isForce){
                fcmMessagingService.notifyNotification(context, notificationMessage, messageData, true);
            }
        }

        //엔진 클래스가 있고, 정상적으로 처리 되었으나 force가 true인경우 notificaiton을 보내줌
        //엔진 클래스가 있고, 정상적으로 처리 되었으나 force가  false 인경우는 패쓰.
        if (isForce) {
            // Forced messages are always shown, whether or not the engines accepted them.
            fcmMessagingService.notifyNotification(context, notificationMessage, messageData, true);
        }
    }
}
