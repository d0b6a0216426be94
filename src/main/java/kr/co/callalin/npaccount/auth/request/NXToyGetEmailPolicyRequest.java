package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;

/**
 * Bodyless NPSN-encrypted POST to /sdk/getEmailPolicy.nx whose reply is an NXToyEmailPolicyResult,
 * shared with the delete-email-policy request.
 */
public class NXToyGetEmailPolicyRequest extends NXToyBoltRequest {
    public NXToyGetEmailPolicyRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getEmailPolicy.nx");
        // Everything the server gets beyond the path comes from the session credential.
        super.setResultClass(NXToyEmailPolicyResult.class);
    }
}
