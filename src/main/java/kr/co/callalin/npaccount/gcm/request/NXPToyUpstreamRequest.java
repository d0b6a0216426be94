/*
 * The constructor sets the method, path, body and result class in one go. The body mixes the
 * message's push and message ids and npsn, the tapped button's name and url, the configured
 * service id and this device's stored id. The answer is read as a plain NXToyResult.
 */
package kr.co.callalin.npaccount.gcm.request;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationButtonInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;

/**
 * Sends a tap on an Upstream button of a push to the push server: which push, which button and the
 * button's url, from this device.
 */
public class NXPToyUpstreamRequest extends NXToyPushRequest {

    public NXPToyUpstreamRequest(NXPNotificationButtonInfo buttonInfo, NXPNotificationMessage message) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/push/upstream");

        Map<String, Object> bodyParams = new HashMap<>();
        // The service id comes from the app's configuration, not from the message's svcId.
        bodyParams.put("svcID", NXPApplicationConfigManager.getInstance().getServiceId());
        bodyParams.put("pushID", message.pushId);
        bodyParams.put("messageId", message.messageId);
        // The device id comes from the stored preference, not from the udid the push carried.
        bodyParams.put("udid", NXToyCommonPreferenceController.getInstance().getUUID2());
        bodyParams.put("npsn", message.npsn);
        bodyParams.put("actionName", buttonInfo.name);
        // buttonInfo.actionInfo must not be null; buttons from parseButtons always have one.
        bodyParams.put("url", buttonInfo.actionInfo.url);

        super.setMessageBody(bodyParams);
        super.setResultClass(NXToyResult.class);
    }
}
