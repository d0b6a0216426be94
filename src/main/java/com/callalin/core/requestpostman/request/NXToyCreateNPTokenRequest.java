/*
 * Bolt request that POSTs to the token-creation path. It uses the session manager's current
 * credential, applies NXToyCryptoType.NPSN in both directions and maps the response to
 * NXToyCreateTokenResult.
 */
package com.callalin.core.requestpostman.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.result.NXToyCreateTokenResult;
import com.callalin.core.session.NXToySessionManager;

public class NXToyCreateNPTokenRequest extends NXToyBoltRequest {
    public NXToyCreateNPTokenRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/createNPToken.nx");
        super.setResultClass(NXToyCreateTokenResult.class);
    }
}
