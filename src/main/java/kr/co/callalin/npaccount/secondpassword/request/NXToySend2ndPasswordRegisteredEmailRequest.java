/*
 * Builds a POST request to the send2ndPasswordRegisteredEmail endpoint, authenticated with the
 * session's auth credential and passing NPSN for both crypto arguments, with responses parsed into
 * NXToySendSecondPasswordRegisteredEmailResult.
 */
package kr.co.callalin.npaccount.secondpassword.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.secondpassword.result.NXToySendSecondPasswordRegisteredEmailResult;

public class NXToySend2ndPasswordRegisteredEmailRequest extends NXToyBoltRequest {
    public NXToySend2ndPasswordRegisteredEmailRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        setMethod(NXToyRequestMethod.POST);
        addPathToHttpURL("/sdk/send2ndPasswordRegisteredEmail.nx");
        // The body is an empty map because this call takes no caller input; the endpoint path and
        // the session credential alone define the request.
        setMessageBody(new HashMap<>());
        setResultClass(NXToySendSecondPasswordRegisteredEmailResult.class);
    }
}
