/*
 * Builds a POST request to /sdk/linkMemIDtoNPSN.nx that sends a member ID with its integer member
 * type. It uses the session manager's auth credential, passes NPSN as both crypto types, and
 * declares NXToyLinkMemIDtoNPSNResult as the result class.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyLinkMemIDtoNPSNResult;

public class NXToyLinkMemIDtoNPSNRequest extends NXToyBoltRequest {
    public NXToyLinkMemIDtoNPSNRequest(String memID, int memType) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/linkMemIDtoNPSN.nx");

        HashMap<String, Object> bodyArguments = new HashMap<>();
        bodyArguments.put("memID", memID);
        // memType goes into the map as a boxed Integer, not a string, so its type is kept when the
        // body is serialized.
        bodyArguments.put("memType", memType);
        super.setMessageBody(bodyArguments);

        super.setResultClass(NXToyLinkMemIDtoNPSNResult.class);
    }
}
