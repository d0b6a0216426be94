/*
 * Builds a POST request to the set2ndPassword endpoint carrying one password value, authenticated
 * with the session's auth credential and passing NPSN for both crypto arguments, with responses
 * parsed into NXToySetSecondPasswordResult.
 */
package kr.co.callalin.npaccount.secondpassword.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.secondpassword.result.NXToySetSecondPasswordResult;

public class NXToySet2ndPasswordRequest extends NXToyBoltRequest {
    public NXToySet2ndPasswordRequest(String password) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        setMethod(NXToyRequestMethod.POST);
        addPathToHttpURL("/sdk/set2ndPassword.nx");

        // The single body entry is keyed "password" and holds the caller's value as given; the
        // constructor does no checks, so a null or empty string is placed in the body unchanged.
        HashMap<String, Object> params = new HashMap<>();
        params.put("password", password);

        setMessageBody(params);
        setResultClass(NXToySetSecondPasswordResult.class);
    }
}
