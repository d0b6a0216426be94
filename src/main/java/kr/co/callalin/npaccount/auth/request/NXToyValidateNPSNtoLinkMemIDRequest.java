/*
 * Builds a POST to /sdk/validateNPSNtoLinkMemID.nx with an account type and an account ID. Apart
 * from the path, it is built the same way as NXToyValidateLinkMemIDtoNPSNRequest, with NPSN crypto
 * on both arguments and the base NXToyResult as result class.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

public class NXToyValidateNPSNtoLinkMemIDRequest extends NXToyBoltRequest {

    /**
     * NPSN에 연결할 계정 검증
     *
     * @param memType 검증할 계정 타입
     * @param memID   검증할 계정 ID
     */
    public NXToyValidateNPSNtoLinkMemIDRequest(int memType, String memID) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/validateNPSNtoLinkMemID.nx");
        Map<String, Object> body = new HashMap<String, Object>();
        // The int memType is boxed to Integer in the map, and a null memID is kept as a null
        // entry.
        body.put("memType", memType);
        body.put("memID", memID);
        super.setMessageBody(body);
        super.setResultClass(NXToyResult.class);
    }
}
