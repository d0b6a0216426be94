/*
 * Implements the push service over NXToyRequestPostman: it registers a push token, reports
 * received and clicked pushes, and turns red-dot notices into listener results. A successful
 * registration stores a snapshot in NXToyCommonPreferenceController: the push token, a SHA-512 of
 * the np token, the locale, the country and a timestamp. A failed registration removes that
 * snapshot. hasCache compares the caller's current values with the snapshot so the caller can tell
 * whether registration is still current. Locale and country are fixed in the constructor, so the
 * registration request, the saved snapshot and the cache check all use the same pair. A received
 * push always sends a log request, and sends an ack request only when it carries a pushId.
 */
package kr.co.callalin.npaccount.push;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.eve.result.NXPEveRedDotResult;
import kr.co.callalin.npaccount.eve.result.model.NXPEveRedDotPlacement;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;
import kr.co.callalin.npaccount.listener.NXPEveRedDotListener;
import kr.co.callalin.npaccount.push.interfaces.NXPPushService;
import kr.co.callalin.npaccount.push.request.log.NXPToyPushLogRequest;
import kr.co.callalin.npaccount.push.request.v2.NXToyAckRequest;
import kr.co.callalin.npaccount.push.request.v2.NXToyClickRequest;
import kr.co.callalin.npaccount.push.request.v2.NXToyTokenRequest;
import kr.co.callalin.toy.listener.NPListener;

public class NXPPushServiceImplV2 implements NXPPushService {

    /**
     * Bundle key read by parsePushId; the click is reported only when this key holds a non-empty
     * value.
     */
    private static final String PUSH_ID = "pushId";
    private static final String MESSAGE_ID = "google.message_id";

    /**
     * noticeType value that marks a notification as a red dot; any other value is left to other
     * handlers.
     */
    private static final int NOTICE_TYPE_REDDOT = 2;

    /**
     * Captured once per instance, so later locale changes are not seen by this object.
     */
    private final String country ;
    private final String locale ;
    /**
     * Prefers the app's locale manager; without one, it maps the device default Locale through
     * NXLocale to the platform's locale and country codes.
     */
    public NXPPushServiceImplV2(){
        NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance() ;

        if( nxToyLocaleManager == null ){
            locale = NXLocale.getLocaleCode(Locale.getDefault().toString()).getLocaleCode() ;
            country = NXLocale.getCountryCode(Locale.getDefault().getCountry()).getCountryCode() ;
        }else{
            locale = nxToyLocaleManager.getLocale().getLocaleCode() ;
            country = nxToyLocaleManager.getCountry().getCountryCode() ;
        }
    }

    @Override
    public void registerPush(Context context, String pushToken, String npToken, NPListener npListener) {

        // The service id comes from the global app config, so that config must be loaded before
        // registering.
        String serviceId = NXPApplicationConfigManager.getInstance().getServiceId() ;
        NXToyTokenRequest nxToyTokenRequest = new NXToyTokenRequest(serviceId , pushToken, npToken,country , locale) ;

        // On success the snapshot is written, so hasCache can match it next time; on failure any
        // old snapshot is removed, so hasCache returns false and the caller registers again.
        NXToyRequestPostman.getInstance().postRequest(nxToyTokenRequest , nxToyResult -> {
            if(nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()){
                savePushRegistrationConditionalValues(pushToken , npToken);
            }else{
                ToyLog.d("RegisterPush request was failed. errorCode:"+nxToyResult.errorCode+" , errorMessage:"+nxToyResult.errorText);
                NXToyCommonPreferenceController.getInstance().removePushRegistrationConditionalValues();
            }

            // The listener is called after the snapshot has been updated, and it gets the raw
            // server result in both cases.
            if(npListener != null) npListener.onResult(nxToyResult);
        });
    }

    @Override
    public void handlePushClickEvent(Context context, Bundle bundle) {

        // Both parsers return an empty string for a null bundle or a missing key, so a null bundle
        // sends nothing.
        String pushId = parsePushId(bundle);
        String messageId = parseMessageId(bundle);

        if(NXStringUtil.isNotEmpty(pushId)){
            NXToyClickRequest nxToyClickRequest = new NXToyClickRequest(pushId,messageId);

            NXToyRequestPostman.getInstance().postRequest(nxToyClickRequest, nxToyResult -> {
                if(nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()){
                    ToyLog.d("handlePushClickEvent error:"+nxToyResult.errorCode+" , message:" + nxToyResult.errorText);
                }else{
                    ToyLog.d("handlePushClickEvent request was successful. response:"+nxToyResult);
                }
            });
        }
    }

    @Override
    public void handlePushReceiveEvent(Context context, NXPNotificationMessage nxpNotificationMessage) {

        // The log is sent before the pushId check, so pushes without a pushId are still logged but
        // not acknowledged.
        sendPushReceiveLog(nxpNotificationMessage);

        if(NXStringUtil.isNotEmpty(nxpNotificationMessage.pushId)){
            NXToyAckRequest nxToyAckRequest = new NXToyAckRequest(nxpNotificationMessage);

            NXToyRequestPostman.getInstance().postRequest(nxToyAckRequest, nxToyResult -> {
                if(nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()){
                    ToyLog.d("handlePushReceiveEventEvent error:"+nxToyResult.errorCode+" , message:" + nxToyResult.errorText);
                }else{
                    ToyLog.d("handlePushReceiveEvent request was successful. response:"+nxToyResult);
                }
            });
        }
    }

    @Override
    public boolean hasCache(Context context, String pushToken, String npToken) {

        // Holds the snapshot written by savePushRegistrationConditionalValues; an empty map means
        // there was no successful registration or it was cleared.
        Map<String ,String > conditionalValuesMap = NXToyCommonPreferenceController.getInstance().getPushRegistrationConditionalValues();

        if(conditionalValuesMap.isEmpty()){
            return false ;
        }

        try{

            String cache_npToken = conditionalValuesMap.get("npToken");
            // A null np token is hashed as an empty string, the same way the save path does, so
            // null and "" count as the same token.
            String current_npToken = npToken == null ? "" : npToken ;
            String sha512Hashed_npToken = NXCrypto.sha512(NXByteUtil.charArrayToBytes(current_npToken.toCharArray()));
            // A missing timestamp throws here, and the catch turns that into false.
            String timeStamp = Objects.requireNonNull(conditionalValuesMap.get("timeStamp"));
            // Integer division into whole days, with Math.abs so a future timestamp counts the
            // same way. For example, 23 hours ago is 82,800,000 ms, which gives 0 days (a cache
            // hit); 30 hours ago is 108,000,000 ms, which gives 1 day (a miss).
            long intervalDays = Math.abs(System.currentTimeMillis() - Long.parseLong(timeStamp)) / (1000L * 60 * 60 * 24);

            // Every field must match and the snapshot must be less than a day old; any mismatch
            // means the caller should register again.
            return pushToken.equals(conditionalValuesMap.get("pushToken")) &&
                    sha512Hashed_npToken.equals(cache_npToken) &&
                    locale.equals(conditionalValuesMap.get("locale")) &&
                    country.equals(conditionalValuesMap.get("country")) &&
                    intervalDays < 1;
        }catch (Exception exception){
            // Any parsing or lookup exception is only logged, and the method falls through to
            // false, which treats it as a cache miss.
            ToyLog.e("hasCache exception occurred:"+exception);
        }
        return false;
    }

    @Override
    public boolean handleEvePushReceiveEvent(NXPNotificationMessage nxpNotificationMessage, NXPEveRedDotListener listener) {

        // reddot이 아니면 처리를 하지 않는다.
        if(nxpNotificationMessage.noticeType != NOTICE_TYPE_REDDOT){
            return false;
        }
        // reddot이었고, listener가 null 이여도 return false를 하지 않고, true를 리턴 한다.
        if(listener  == null ){
            return true;
        }

        // The meta string is expected to be JSON with a userInfo object plus top-level placementId
        // and reddot fields.
        JsonObject metaJsonObject = NXJsonUtil.fromJsonString(nxpNotificationMessage.metaString);
        JsonObject userInfo = metaJsonObject.getAsJsonObject("userInfo") ;

        //단일에 대한 리턴 값 임.
        NXPEveRedDotResult nxpEveRedDotResult = new NXPEveRedDotResult();
        nxpEveRedDotResult.result.npsn  = NXJsonUtil.getStringFromJsonObject(userInfo,"npsn");
        nxpEveRedDotResult.result.characterId = NXJsonUtil.getStringFromJsonObject(userInfo,"characterId");

        // One notice yields exactly one placement, built from the top-level meta fields.
        NXPEveRedDotPlacement nxpEveRedDotPlacement = new NXPEveRedDotPlacement();
        nxpEveRedDotPlacement.placementId = metaJsonObject.get("placementId").getAsString();
        nxpEveRedDotPlacement.reddot = metaJsonObject.get("reddot").getAsBoolean();
        List<NXPEveRedDotPlacement> nxpEveRedDotPlacementList = new ArrayList<>();
        nxpEveRedDotPlacementList.add(nxpEveRedDotPlacement);
        nxpEveRedDotResult.result.placements = nxpEveRedDotPlacementList;

        // The listener is called synchronously, before true is returned to the caller.
        listener.onResult(nxpEveRedDotResult);
        return true;
    }

    /**
     * Builds the push-log parameters. pushlogtype and localpushflag are always "0", and
     * contenttype is always taken from the style type. Every other field is added only when it has
     * a value, so the server never gets empty entries.
     */
    private void sendPushReceiveLog(NXPNotificationMessage nxpNotificationMessage){

        Map<String ,  Object> params = new HashMap<>();
        params.put("pushlogtype" , "0");
        params.put("contenttype" , Integer.toString(nxpNotificationMessage.styleInfo.styleType.getType()));

        if(NXStringUtil.isNotEmpty(nxpNotificationMessage.svcId)){
            params.put("toyserviceid" , nxpNotificationMessage.svcId);
        }

        if(NXStringUtil.isNotEmpty(nxpNotificationMessage.pushId)){
            params.put("pushid", nxpNotificationMessage.pushId);
        }

        if(NXStringUtil.isNotEmpty(nxpNotificationMessage.metaString)){
            params.put("meta", nxpNotificationMessage.metaString);
        }

        if(NXStringUtil.isNotEmpty(nxpNotificationMessage.body)){
            params.put("body" , nxpNotificationMessage.body);
        }

        if(NXStringUtil.isNotEmpty(nxpNotificationMessage.subject)) {
            params.put("subject", nxpNotificationMessage.subject);
        }

        if(NXStringUtil.isNotEmpty(nxpNotificationMessage.bigContentText)){
            params.put("bigcontenttext" , nxpNotificationMessage.bigContentText);
        }

        if(NXStringUtil.isNotEmpty(nxpNotificationMessage.bigContentTitle)) {
            params.put("bigcontenttitle", nxpNotificationMessage.bigContentTitle);
        }

        if(NXStringUtil.isNotEmpty(nxpNotificationMessage.url)) {
            params.put("contenturl", nxpNotificationMessage.url);
        }

        if(NXStringUtil.isNotEmpty(nxpNotificationMessage.sound)){
            params.put("push_sound" , nxpNotificationMessage.sound);
        }

        if(NXStringUtil.isNotEmpty(nxpNotificationMessage.iconUrl)){
            params.put("iconurl" , nxpNotificationMessage.iconUrl);
        }

        if(NXStringUtil.isNotEmpty(nxpNotificationMessage.console)) {
            params.put("console", nxpNotificationMessage.console);
        }

        // bigPictureImageInfo may be absent, so it is checked for null before its URL is read.
        if(nxpNotificationMessage.bigPictureImageInfo != null && NXStringUtil.isNotEmpty(nxpNotificationMessage.bigPictureImageInfo.imgUrl)){
            params.put("thumbnail", nxpNotificationMessage.bigPictureImageInfo.imgUrl);
        }

        // abgroup is sent as an integer only when the text is decimal, so "3" becomes 3; any other
        // text leaves the key out.
        if(NXStringUtil.isDecimal(nxpNotificationMessage.abGroup)){
            params.put("abgroup", Integer.parseInt(nxpNotificationMessage.abGroup));
        }

        if(NXStringUtil.isNotEmpty(nxpNotificationMessage.pushSourceType)){
            params.put("pushsourcetype" , nxpNotificationMessage.pushSourceType);
        }

        params.put("localpushflag" , "0");


        // The message object is passed along with the params.
        NXPToyPushLogRequest nxpToyPushLogRequest = new NXPToyPushLogRequest(params , nxpNotificationMessage) ;
        // The callback only logs the response; the outcome never reaches the caller.
        NXToyRequestPostman.getInstance().postRequest(nxpToyPushLogRequest , nxToyResult -> {
            ToyLog.d("handle toyPushLog request was successful. response:"+nxToyResult);
        });
    }

    private String parsePushId(Bundle bundle){
        return (bundle == null) ? "" : bundle.getString(PUSH_ID,"");
    }
    private String parseMessageId(Bundle bundle){
        return bundle == null ? "" : bundle.getString(MESSAGE_ID,"");
    }


    /**
     * The keys written here must match the keys hasCache reads: pushToken, npToken, locale,
     * country and timeStamp.
     */
    private void savePushRegistrationConditionalValues(String pushToken , String npToken){
        Map<String , String > conditionalValuesMap = new HashMap<>();

        String current_npToken = npToken == null ? "" : npToken ;
        // Only the hash of the np token is stored, and hasCache hashes its input the same way
        // before comparing.
        String sha512Hashed_npToken = NXCrypto.sha512(NXByteUtil.charArrayToBytes(current_npToken.toCharArray()));
        conditionalValuesMap.put("pushToken", pushToken);
        conditionalValuesMap.put("locale",locale);
        conditionalValuesMap.put("country" , country);
        // Epoch milliseconds as a string; hasCache parses it back with Long.parseLong.
        conditionalValuesMap.put("timeStamp" , String.valueOf(System.currentTimeMillis()));
        conditionalValuesMap.put("npToken",sha512Hashed_npToken);

        // The snapshot is replaced as a whole map, not merged.
        NXToyCommonPreferenceController.getInstance().setPushRegistrationConditionalValues(conditionalValuesMap);
    }
}
