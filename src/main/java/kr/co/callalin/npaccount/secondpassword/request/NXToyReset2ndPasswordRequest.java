/*
 * Builds a POST request to the reset2ndPassword endpoint, authenticated with the session's auth
 * credential and passing NPSN for both crypto arguments, with responses parsed into
 * NXToyResetSecondPasswordResult.
 */
package kr.co.callalin.npaccount.secondpassword.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.secondpassword.result.NXToyResetSecondPasswordResult;

public class NXToyReset2ndPasswordRequest extends NXToyBoltRequest {
    public NXToyReset2ndPasswordRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        setMethod(NXToyRequestMethod.POST);
        addPathToHttpURL("/sdk/reset2ndPassword.nx");
        // Sets an empty map as the body because reset takes no parameters from the caller; the
        // credential given to the superclass carries the context.
        setMessageBody(new HashMap<>());
        setResultClass(NXToyResetSecondPasswordResult.class);
    }
}
