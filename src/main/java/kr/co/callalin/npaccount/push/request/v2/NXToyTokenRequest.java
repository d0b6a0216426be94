/*
 * Builds the v2 token registration, posting the caller's service id, push token, np token, country
 * and language to /sdk/push/token with two stored device ids, the app id and a fixed platform
 * value; the reply is parsed as the same result type the v1 registration uses.
 */
package kr.co.callalin.npaccount.push.request.v2;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyPushRequest;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.push.result.NXToyRegisterPushResult;

public class NXToyTokenRequest extends NXToyPushRequest {

    /**
     * Push Request - Register Token request
     * @param serviceId 서비스 아이디
     * @param pushToken 푸시 토큰
     * @param npToken   NP 토큰
     * @param country   국가
     * @param loc       언어
     */
    public NXToyTokenRequest(String serviceId, String pushToken, String npToken, String country, String loc) {

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/push/token");
        NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("svcID", serviceId);
        bodyParams.put("npToken", npToken);
        // Both preference ids go out: getUUID2 as ldid and getUUID as udid.
        bodyParams.put("ldid", commonPreferenceController.getUUID2());
        bodyParams.put("udid", commonPreferenceController.getUUID());
        bodyParams.put("pushToken", pushToken);
        bodyParams.put("country", country);
        bodyParams.put("loc", loc);

        // platform is the string "1", as in the post-policy request.
        bodyParams.put("platform", "1");
        bodyParams.put("appId", commonPreferenceController.getAppId());

        super.setMessageBody(bodyParams);
        super.setResultClass(NXToyRegisterPushResult.class);
    }
}
