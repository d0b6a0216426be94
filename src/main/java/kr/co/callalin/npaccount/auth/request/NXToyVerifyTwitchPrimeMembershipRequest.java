/*
 * Builds a POST to /sdk/twitch/prime/verifyMembership.nx from an access token and a client ID,
 * using NPSN crypto on both arguments, and maps the reply to NXPToyTwitchPrimeMembershipResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPToyTwitchPrimeMembershipResult;

public class NXToyVerifyTwitchPrimeMembershipRequest extends NXToyBoltRequest {

    public NXToyVerifyTwitchPrimeMembershipRequest(String accessToken,String clientId) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/twitch/prime/verifyMembership.nx");
        Map<String, Object> body = new HashMap<>();
        // The access token is sent under the key token. Both values go in as given with no empty
        // check, so null arguments become null entries in the map.
        body.put("token", accessToken);
        body.put("deviceType", clientId);
        super.setMessageBody(body);
        super.setResultClass(NXPToyTwitchPrimeMembershipResult.class);
    }
}
