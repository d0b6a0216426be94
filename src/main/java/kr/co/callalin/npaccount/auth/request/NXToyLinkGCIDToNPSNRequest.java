/*
 * Builds the POST request to /sdk/linkGCID2NPSN.nx that sends one gcId and parses the reply as
 * NXToyLinkGCIDToNPSNResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyLinkGCIDToNPSNResult;

public class NXToyLinkGCIDToNPSNRequest extends NXToyBoltRequest {

    public NXToyLinkGCIDToNPSNRequest(String gcId) {

        // NPSN is passed for both crypto-type arguments, whereas the isNewGCID check on a gcId
        // uses COMMON.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        setMethod(NXToyRequestMethod.POST);

        addPathToHttpURL("/sdk/linkGCID2NPSN.nx");

        HashMap<String, Object> reqArgs = new HashMap<>();

        reqArgs.put("gcId", gcId);

        setMessageBody(reqArgs);

        setResultClass(NXToyLinkGCIDToNPSNResult.class);
    }
}
