/*
 * Posts one email address to /sdk/deleteEmailPolicy.nx with NPSN crypto and parses the reply as
 * NXToyEmailPolicyResult, the same type the get-email-policy request uses.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;

public class NXToyDeleteEmailPolicyRequest extends NXToyBoltRequest {
    public NXToyDeleteEmailPolicyRequest(String email) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/deleteEmailPolicy.nx");
        HashMap<String, Object> body = new HashMap<>();
        // The address is passed through unchecked; an empty or null value is still put into the
        // body.
        body.put("email", email);
        super.setMessageBody(body);
        super.setResultClass(NXToyEmailPolicyResult.class);
    }
}
