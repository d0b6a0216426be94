/*
 * Builds the POST request to /sdk/isNewGCID.nx that sends one gcId and parses the reply as
 * NXToyIsNewGCIDResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyIsNewGCIDResult;

public class NXToyIsNewGCIDRequest extends NXToyBoltRequest {

    public NXToyIsNewGCIDRequest(String gcId) {

        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        setMethod(NXToyRequestMethod.POST);

        addPathToHttpURL("/sdk/isNewGCID.nx");

        HashMap<String, Object> reqArgs = new HashMap<>();

        // gcId is sent as given under COMMON crypto, whereas the link request for the same gcId
        // uses NPSN.
        reqArgs.put("gcId", gcId);

        setMessageBody(reqArgs);

        setResultClass(NXToyIsNewGCIDResult.class);
    }
}
