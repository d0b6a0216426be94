/*
 * Builds the POST that updates push policy, sending the service id, the session's np token, the
 * device id and a fixed platform value, plus optional on/off maps for push as a whole and per
 * placement.
 */
package kr.co.callalin.npaccount.push.request.v2;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

public class NXToyPostPolicyRequest extends NXToyPushRequest {

    /**
     * Push Request - Post Policy request
     *
     * @param push push 수신 여부
     * @param kind placement 별 수신 여부
     */
    public NXToyPostPolicyRequest(Map push, Map kind) {

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/push/policy");

        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("svcID", NXPApplicationConfigManager.getInstance().getServiceId());
        // Needs an active session at construction because its np token is read directly.
        bodyParams.put("npToken", NXToySessionManager.getInstance().getSession().getNptoken());
        // This request takes udid from getUUID, whereas ack and click send getUUID2.
        bodyParams.put("udid", NXToyCommonPreferenceController.getInstance().getUUID());
        bodyParams.put("platform", "1");

        // A null map leaves its key out of the body, so the caller can update only push, only
        // kind, or neither.
        if(push != null){
            bodyParams.put("push", push); // push 수신 여부
        }

        if(kind != null){
            bodyParams.put("kind", kind); // placement 별 수신 여부
        }


        super.setMessageBody(bodyParams);
        super.setResultClass(NXToyResult.class);
    }

}
