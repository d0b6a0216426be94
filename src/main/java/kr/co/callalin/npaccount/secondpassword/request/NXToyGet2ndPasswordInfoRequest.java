/*
 * Builds a POST request to the get2ndPasswordInfo endpoint, authenticated with the session's auth
 * credential and passing NPSN for both crypto arguments, with responses parsed into
 * NXToyGetSecondPasswordInfoResult; unlike the other requests, its constructor sets no message
 * body.
 */
package kr.co.callalin.npaccount.secondpassword.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.secondpassword.result.NXToyGetSecondPasswordInfoResult;

public class NXToyGet2ndPasswordInfoRequest extends NXToyBoltRequest {
    public NXToyGet2ndPasswordInfoRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        setMethod(NXToyRequestMethod.POST);
        addPathToHttpURL("/sdk/get2ndPasswordInfo.nx");
        setResultClass(NXToyGetSecondPasswordInfoResult.class);
    }
}
