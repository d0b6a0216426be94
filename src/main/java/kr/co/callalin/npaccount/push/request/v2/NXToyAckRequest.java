/*
 * Builds the acknowledgement sent when a push message arrives, posting to /sdk/push/ack the
 * service id, the message's identifiers and targeting fields, and this device's stored id.
 */
package kr.co.callalin.npaccount.push.request.v2;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;

public class NXToyAckRequest extends NXToyPushRequest {

    /**
     * Push Request - Ack request
     * @param notificationMessage 수신된 푸시 메시지
     */
    public NXToyAckRequest(NXPNotificationMessage notificationMessage) {

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/push/ack");

        // The message must not be null, since its fields are read directly; string fields other
        // than abGroup and utc are copied without checks.
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("svcId", NXPApplicationConfigManager.getInstance().getServiceId());
        bodyParams.put("pushId", notificationMessage.pushId);
        bodyParams.put("messageId", notificationMessage.messageId);
        // udid comes from local preferences, not from the message.
        bodyParams.put("udid", NXToyCommonPreferenceController.getInstance().getUUID2());
        bodyParams.put("npsn", notificationMessage.npsn);
        bodyParams.put("platform", notificationMessage.platform);
        bodyParams.put("countryCode", notificationMessage.countryCode);
        // A null or empty abGroup is sent as "0".
        bodyParams.put("abGroup", (NXStringUtil.isNotEmpty(notificationMessage.abGroup)) ? notificationMessage.abGroup : "0");
        bodyParams.put("console", notificationMessage.console);

        // utc is sent as a number only when it parses as an integer, so "9" becomes 9 while "abc"
        // or an empty value leaves the field out.
        if(NXStringUtil.isInteger(notificationMessage.utc)) {
            bodyParams.put("utc", Integer.parseInt(notificationMessage.utc));
        }

        super.setMessageBody(bodyParams);
        super.setResultClass(NXToyResult.class);
    }
}
