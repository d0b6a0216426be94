/*
 * Builds a POST request to the unregister2ndPassword endpoint, authenticated with the session's
 * auth credential and passing NPSN for both crypto arguments, with responses parsed into
 * NXToyUnregisterSecondPasswordResult.
 */
package kr.co.callalin.npaccount.secondpassword.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.secondpassword.result.NXToyUnregisterSecondPasswordResult;

public class NXToyUnregister2ndPasswordRequest extends NXToyBoltRequest {
    public NXToyUnregister2ndPasswordRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        setMethod(NXToyRequestMethod.POST);
        addPathToHttpURL("/sdk/unregister2ndPassword.nx");
        // An empty map is the body since unregistering takes no caller parameters; the session
        // credential identifies the account.
        setMessageBody(new HashMap<>());
        setResultClass(NXToyUnregisterSecondPasswordResult.class);
    }
}
