/*
 * Bodyless NPSN-encrypted POST to /sdk/createMGTokenForGcid.nx whose reply becomes
 * NXToyCreateMGTokenForGcidResult; everything it sends comes from the session's auth credential.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenForGcidResult;

public class NXToyCreateMGTokenForGcidRequest extends NXToyBoltRequest {

    public NXToyCreateMGTokenForGcidRequest(){
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/createMGTokenForGcid.nx");
        // No message body is set, so only the credential and path identify the request.
        super.setResultClass(NXToyCreateMGTokenForGcidResult.class);
    }
}
