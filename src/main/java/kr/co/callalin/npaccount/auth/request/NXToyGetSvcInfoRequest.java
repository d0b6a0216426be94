/*
 * Builds a bodiless POST request to /sdk/getSvcInfo.nx whose reply is parsed as
 * NXToyServiceInfoResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.auth.result.NXToyServiceInfoResult;

public class NXToyGetSvcInfoRequest extends NXToyBoltRequest {

    public NXToyGetSvcInfoRequest() {

        // No setMessageBody call follows, so this class adds no body arguments and relies only on
        // the credential and COMMON crypto types.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        setMethod(NXToyRequestMethod.POST);

        addPathToHttpURL("/sdk/getSvcInfo.nx");

        setResultClass(NXToyServiceInfoResult.class);

    }
}
