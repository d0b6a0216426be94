/*
 * Bodyless NPSN-encrypted POST to /sdk/createMGToken.nx whose reply is parsed as
 * NXToyCreateMGTokenResult; the session credential is its only input.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult;

public class NXToyCreateMGTokenRequest extends NXToyBoltRequest {

    public NXToyCreateMGTokenRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/createMGToken.nx");
        // Unlike the Gcid variant, this has the same setup with only the path and result class
        // changed.
        super.setResultClass(NXToyCreateMGTokenResult.class);
    }
}
