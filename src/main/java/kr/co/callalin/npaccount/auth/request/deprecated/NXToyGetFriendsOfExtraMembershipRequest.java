/*
 * Builds a POST to /sdk/getFriendsOfExtraMembership.nx that sends a membership token, an account
 * ID, an account type and a filter, using NPSN crypto on both arguments, and maps the reply to
 * NXToyFriendsResult.
 */
package kr.co.callalin.npaccount.auth.request.deprecated;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyFriendsResult;

public class NXToyGetFriendsOfExtraMembershipRequest extends NXToyBoltRequest {

    public NXToyGetFriendsOfExtraMembershipRequest(String memToken, String memID, int memType, String filter) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getFriendsOfExtraMembership.nx");
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("memToken", memToken);
        body.put("memID", memID);
        // memType is boxed to Integer, and the three string values are stored without checks, so
        // any null among them becomes a null entry in the body.
        body.put("memType", memType);
        body.put("filter", filter);
        super.setMessageBody(body);
        super.setResultClass(NXToyFriendsResult.class);
    }
}
