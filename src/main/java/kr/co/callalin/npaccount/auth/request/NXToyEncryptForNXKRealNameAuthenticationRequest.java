/*
 * Bodyless NPSN-encrypted POST to /sdk/encryptForNXKRealNameAuthentication.nx that reads its reply
 * as NXToyNXKEncryptResult, the same result type the join-with-GPlus request uses.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import kr.co.callalin.npaccount.auth.result.NXToyNXKEncryptResult;

public class NXToyEncryptForNXKRealNameAuthenticationRequest extends NXToyBoltRequest {
    public NXToyEncryptForNXKRealNameAuthenticationRequest(NXPAuthRequestCredential creds) {
        // The credential comes from the caller instead of from NXToySessionManager, so this
        // request can run under a credential other than the session's current one.
        super(creds, NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/encryptForNXKRealNameAuthentication.nx");
        super.setResultClass(NXToyNXKEncryptResult.class);
    }
}
