/*
 * Builds a POST to /sdk/validateLinkMemIDtoNPSN.nx that carries an account type and an account ID,
 * using the session's auth credential and NPSN crypto for both arguments.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

public class NXToyValidateLinkMemIDtoNPSNRequest extends NXToyBoltRequest {

    /**
     * 계정 연결 검증
     *
     * @param memType 검증할 계정 타입
     * @param memID   검증할 계정 ID
     */
    public NXToyValidateLinkMemIDtoNPSNRequest(int memType, String memID) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/validateLinkMemIDtoNPSN.nx");
        Map<String, Object> body = new HashMap<String, Object>();
        // memType is autoboxed to Integer, so the body mixes a number and a string; memID is
        // stored as given, even when null.
        body.put("memType", memType);
        body.put("memID", memID);
        super.setMessageBody(body);
        // No endpoint-specific result type is used here; the response maps to the base
        // NXToyResult.
        super.setResultClass(NXToyResult.class);
    }
}
