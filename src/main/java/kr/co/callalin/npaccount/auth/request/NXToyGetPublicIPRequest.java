/*
 * Builds a bodiless POST request to /sdk/ip.nx whose reply is parsed as NXToyGetPublicIPResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.auth.result.NXToyGetPublicIPResult;

public class NXToyGetPublicIPRequest extends NXToyBoltRequest {


    public NXToyGetPublicIPRequest() {
        // The second crypto type is NONE here, unlike most requests in this package, which pass
        // COMMON or NPSN for both arguments.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.NONE);

        setMethod(NXToyRequestMethod.POST);

        addPathToHttpURL("/sdk/ip.nx");

        setResultClass(NXToyGetPublicIPResult.class);
    }

}
