/*
 * Builds the POST request to /sdk/linkKakaoIDtoNPSN.nx from a memType, memID and memberKey. All
 * three are sent under NPSN crypto.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

public class NXToyLinkKakaoIDtoNPSNRequest extends NXToyBoltRequest {

    public NXToyLinkKakaoIDtoNPSNRequest(int memType, String memID, String memberKey) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        setMethod(NXToyRequestMethod.POST);

        addPathToHttpURL("/sdk/linkKakaoIDtoNPSN.nx");

        HashMap<String, Object> reqArgs = new HashMap<>();
        reqArgs.put("memType", memType);
        reqArgs.put("memID", memID);
        // All three values are put unchecked, so null memID or memberKey become null map entries.
        reqArgs.put("memberKey", memberKey);

        setMessageBody(reqArgs);

        // The generic NXToyResult is set as the reply type, since this request names no dedicated
        // result class.
        setResultClass(NXToyResult.class);
    }
}
