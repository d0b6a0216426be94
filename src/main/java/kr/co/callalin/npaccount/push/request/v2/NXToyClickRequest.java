/*
 * Builds the click report for a push, posting the service id, the given push and message ids and
 * this device's stored id to /sdk/push/click.
 */
package kr.co.callalin.npaccount.push.request.v2;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyClickRequest extends NXToyPushRequest {

    /**
     * Push Request - Click request
     * @param pushId    푸시 아이디
     * @param messageId 메시지 아이디
     */
    public NXToyClickRequest(String pushId, String messageId) {

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/push/click");

        Map<String, Object> bodyParams = new HashMap<>();
        // Keys are svcID and pushID here, with messageId for the message id; the server matches
        // them by exact spelling.
        bodyParams.put("svcID", NXPApplicationConfigManager.getInstance().getServiceId());
        bodyParams.put("pushID", pushId);
        // The device id is read from preferences at construction, the same getUUID2 value the ack
        // request sends.
        bodyParams.put("udid", NXToyCommonPreferenceController.getInstance().getUUID2());
        bodyParams.put("messageId", messageId);

        super.setMessageBody(bodyParams);
        super.setResultClass(NXToyResult.class);
    }
}
