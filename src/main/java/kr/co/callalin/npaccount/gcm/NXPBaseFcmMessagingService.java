/*
 * Receives FCM data messages and local pushes and turns them into engine callbacks or status-bar
 * notifications. The constructor fixes isEngine first and then picks an FcmInterface
 * implementation from it. onMessageReceived copies the payload into a Bundle and treats only
 * bundles carrying the sender key as this SDK's pushes. It lets an external hook consume them,
 * then routes by foreground state and engine mode to notify or notifyNotification. Any other
 * payload goes to notifyOtherNotification.
 */
package kr.co.callalin.npaccount.gcm;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.callalin.core.android.NXPActivityLifecycleCallbackManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXApplicationUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.Map;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationStyleInfo;
import kr.co.callalin.npaccount.jnisupport.NXPUnity;
import kr.co.callalin.npaccount.jnisupport.NXPUnreal;
import kr.co.callalin.npaccount.push.NXPPush;
import kr.co.callalin.npaccount.stats.NXLog;

import org.json.JSONObject;

public class NXPBaseFcmMessagingService extends FirebaseMessagingService {

    FcmInterface fcmInterface;
    /**
     * A payload without this key is not handled as this SDK's push and goes to
     * notifyOtherNotification instead.
     */
    private final String KEY_SENDER = "senderNPSN";

    private boolean isEngine;

    public NXPBaseFcmMessagingService(){
        ToyLog.d("NXFcmNoti : NXPBaseFcmMessagingService");
        // Engine mode is chosen when the Unity or Unreal player class can be found; otherwise
        // isEngine keeps its default of false.
        if (NXPUnity.getUnityPlayerClass()!=null || NXPUnreal.getUnrealClass()!=null){
            // Unity or Unreal 엔진이 응답을 처리 해야 하는 경우에 해당
            this.isEngine = true;
        }

        // Must run after isEngine is settled, because the flag decides which implementation is
        // created.
        createImplOfFcmInterface();
    }

    public NXPBaseFcmMessagingService(String serviceName, boolean isEngine){
        ToyLog.d("Init FCM Notification : " + serviceName + " / isEngine : " + isEngine);
        this.isEngine = isEngine;
        createImplOfFcmInterface();
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        ToyLog.dd("Notification.onNewToken, token:" + token);

        // Caches the refreshed token under the current version code so
        // NPFcmUtil.getRegistrationToken returns it, then registers it for push.
        new NPFcmUtil().storeRegistrationToken(this, token);

        NXPPush.registerPush(getApplicationContext(), token, null);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // A message can arrive in a process started only by FCM. So push support is set up here,
        // and when no session exists the application-level managers are set up too, before the
        // message is handled.
        if ( !NXPPush.isIsInitialized() ) {
            NXPPush.initialize( this );
            if ( NXToySessionManager.getInstance().getSession() == null ) {
                // 앱이 종료 되어있는 상태에서 앱을 켜는게 아니라 백그라운드에서 FCM으로 부터 깨어난 경우
                // 아직 초기화 되지 않은 매니저들이 존재하므로 초기화 해 줍니다.
                ToyLog.setupLogcatLogger( getPackageManager() );
                NXPApplicationManager.getInstance().onCreate( getApplication() );
                NXPActivityLifecycleCallbackManager.getInstance().registerToApplication( getApplication() );
                NXLog.getInstance().initialize( getApplication() );

                ToyLog.e("In onMessageReceived, NXToySession is null.");
            }
        }

        Bundle dataBundle = new Bundle();
        Map<String, String> data = remoteMessage.getData();
        for(Map.Entry<String, String> entry : data.entrySet() ) {
            dataBundle.putString(entry.getKey(), entry.getValue());
        }

        String messageId = remoteMessage.getMessageId();
        if (NXStringUtil.isNotNull(messageId)) {
            // The message id travels with the rest of the payload in the Bundle under
            // google.message_id.
            dataBundle.putString( "google.message_id", messageId );
        }

        if ( !dataBundle.isEmpty() && dataBundle.containsKey(KEY_SENDER) ) {
            NXPNotificationMessage notificationMsg = new NXPNotificationMessage(this, dataBundle);
            if(data != null){
                notificationMsg.originalJsonstring = NXJsonUtil.toJsonString(data);
            }

            // 외부 모듈에서 Push를 선처리하고 싶은 경우를 위한 처리. 만약 외부 모듈에서 처리하고 싶으면 true를 리턴해야 한다.
            if ( NXPPush.onEvePushReceive(notificationMsg) ) {
                // Returning here skips the default onPushReceive handling and every notification
                // below.
                return;
            }

            // 기본 NXAccount 동작.
            NXPPush.onPushReceive( this, notificationMsg );

            // After the default handling, foreground engine apps go to notify and foreground
            // native apps post a notification only when isForce is set. Background apps always
            // post one as a remote push.
            if (NXApplicationUtil.isRunningForeground(this)) {
                ToyLog.d("Received message on foreground.");
                // 엔진일경우 앱이 활설화 상태일때는 엔진으로 메시지 전송
                // 엔진일경우 force 상관없이 엔진으로 메시지 전송
                if (isEngine) {
                    ToyLog.d("Engine received notification. message is " + dataBundle);
                    notify(notificationMsg, dataBundle);
                } else {
                    // 네이티브 이면서 Force일때는 notification을 보내줌
                    ToyLog.d("Native App received notification.");
                    if (notificationMsg.isForce){
                        notifyNotification(this, notificationMsg, dataBundle, true);
                    }
                }
            } else {
                // 앱이 백그라운드 상태일 때 force상관없이 notification bar에 등록
                ToyLog.d("Received notification on Background. messageData length : " + dataBundle.keySet().size() + ",  messageData : " + dataBundle);
                notifyNotification(this, notificationMsg, dataBundle, true);
            }

        } else { //FCM Message가 아니라면 기타 noti처리로 넘긴다.
            ToyLog.d("Message bundle is empty");
            notifyOtherNotification(dataBundle,data);
        }
    }

    /**
     * Builds a JSON summary with title, body, meta and isLocalPush true, using escapeNull on each
     * text field. It stores the summary as originalJsonstring, then lets the chosen FcmInterface
     * decide how to show it.
     */
    public void onLocalPush(Context context, Bundle bundle) {
        NXPNotificationMessage notificationMsg = new NXPNotificationMessage(context, bundle);
        // 로컬 push의 내용으로 JSON String을 만든다.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", NXStringUtil.escapeNull(notificationMsg.subject));
            jsonObject.put("body", NXStringUtil.escapeNull(notificationMsg.body));
            jsonObject.put("meta", NXStringUtil.escapeNull(notificationMsg.metaString));
            jsonObject.put("isLocalPush", true);

        } catch (Exception e){
            e.printStackTrace();
        }

        String originalJsonString = jsonObject.toString();
        notificationMsg.originalJsonstring = originalJsonString;
        fcmInterface.onLocalPush(context, bundle, notificationMsg);
    }

    /**
     * Engine hook for foreground remote pushes; the base version delegates to the FcmInterface
     * picked at construction, and subclasses may override it.
     */
    protected void notify(NXPNotificationMessage notificationMsg, Bundle messageData){
        ToyLog.d("Call Engine notifyNotification");
        fcmInterface.notifyNotification(notificationMsg, messageData);
    }

    /**
     * Posts the message as a system notification. Non-banner styles share a group named after the
     * package, while banners use the package name plus .Banner, which lets
     * NPFcmUtil.getValidNotificationCount leave them out. The same id is passed to both the
     * builder and the manager.
     */
    protected void notifyNotification(final Context context, final NXPNotificationMessage notificationMsg, final Bundle messageData, boolean isRemotePush) {
        ToyLog.d("Context :" + context + ", NXPNotificationMessage:" + notificationMsg + ",  bundle:" + messageData + ", isRemotePush:" + isRemotePush);

        NXPNotificationBuilder notificationBuilder = new NXPNotificationBuilder(context);
        // Groups are set only from API 20 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // 코어 패키지명으로 그룹을 묶는다. Banner는 별도 그룹으로 묶는다.
            if ( notificationMsg.styleInfo.styleType != NXPNotificationStyleInfo.StyleType.Banner ) {
                notificationBuilder.setGroup(context.getPackageName());
            } else {
                notificationBuilder.setGroup(context.getPackageName() + ".Banner");
            }
        }

        int notificationID = NXPNotificationSharedPreferenceUtils.getCurrentNotificationId(context);
        Notification notification = notificationBuilder.build(context, notificationMsg, isRemotePush, notificationID);
        //Display notification
        NXPNotificationManager.getInstance().notify( context, notification, notificationID );
    }

    /**
     * Engine mode gets NXPFcmEngineImpl and native mode gets NXPFcmNativeImpl; both keep a
     * reference back to this service so they can post notifications.
     */
    private void createImplOfFcmInterface(){
        if (isEngine) {
            fcmInterface = new NXPFcmEngineImpl(this);
        } else {
            fcmInterface = new NXPFcmNativeImpl(this);
        }
    }


    /**
     * Strategy for the engine and native paths: how a foreground remote push is delivered and how
     * a local push is shown.
     */
    public interface FcmInterface{
        void notifyNotification(NXPNotificationMessage notificationMessageMessage, Bundle messageData);
        void onLocalPush(Context context, Bundle messageData, NXPNotificationMessage notificationMessageMessage);
    }

    /**
     * Handles payloads without the sender key only when the app meta-data flag useTapjoyNoti is
     * true; otherwise nothing further happens. In foreground it sends the raw data as JSON to
     * Unity, and in background it posts a notification itself.
     */
    private void notifyOtherNotification(Bundle dataBundle, Map<String, String> data){
        // Tapjoy 파트 처리
        if ( NXApplicationUtil.getAppMetaDataTypeBoolean(this, "useTapjoyNoti") ) {
            final String messageData = NXJsonUtil.toJsonString( data );
            if ( NXApplicationUtil.isRunningForeground(this) ) {
                // 포그라운드에서는 엔진에 메시지만 보낸다.
                NXPUnity.unitySendMessage("NPAccount", "OnMessageReceived", messageData);
            } else {
                // 백그라운드에서는 자체적으로 한번더 노티를 날려야한다.
                if ( NXStringUtil.isNull(dataBundle.getString("body", "")) ){
                    // When the body is reported null, the message value is copied into body so the
                    // notification has text.
                    dataBundle.putString("body", dataBundle.getString("message", "") );
                }
                NXPNotificationMessage notificationMsg = new NXPNotificationMessage(this, dataBundle);
                notifyNotification( this, notificationMsg, dataBundle, true );
            }
        }
    }


}
