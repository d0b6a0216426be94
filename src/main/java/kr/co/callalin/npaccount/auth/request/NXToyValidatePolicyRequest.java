/*
 * Builds a POST to /sdk/validatePolicy.nx that sends a policy number and a caller-supplied map,
 * using NPSN crypto on both arguments and mapping the reply to NXToyValidatePolicyResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyValidatePolicyResult;

public class NXToyValidatePolicyRequest extends NXToyBoltRequest {
    public NXToyValidatePolicyRequest(int policy, Map<String, Object> data) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/validatePolicy.nx");

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("policy", policy);
        // The data map is nested under one key rather than merged, so the body always has exactly
        // two top-level keys, policy and data, even when data is null or empty.
        body.put("data", data);
        super.setMessageBody(body);
        super.setResultClass(NXToyValidatePolicyResult.class);
    }
}
