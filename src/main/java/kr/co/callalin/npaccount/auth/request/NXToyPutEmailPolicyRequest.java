/*
 * Builds a POST to /sdk/putEmailPolicy.nx that submits a single email value under the session
 * credential with NPSN crypto. The reply is mapped to NXToyEmailPolicyResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;

public class NXToyPutEmailPolicyRequest extends NXToyBoltRequest {
    public NXToyPutEmailPolicyRequest(String email) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/putEmailPolicy.nx");

        HashMap<String, Object> bodyArguments = new HashMap<>();
        // The email is stored as given; no format check is made here before sending.
        bodyArguments.put("email", email);
        super.setMessageBody(bodyArguments);

        super.setResultClass(NXToyEmailPolicyResult.class);
    }
}
