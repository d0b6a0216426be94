/*
 * Builds a POST request to the verify2ndPassword endpoint carrying the password to check,
 * authenticated with the session's auth credential and passing NPSN for both crypto arguments,
 * with responses parsed into NXToyVerifySecondPasswordResult.
 */
package kr.co.callalin.npaccount.secondpassword.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.secondpassword.result.NXToyVerifySecondPasswordResult;

public class NXToyVerify2ndPasswordRequest extends NXToyBoltRequest {
    public NXToyVerify2ndPasswordRequest(String password) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        setMethod(NXToyRequestMethod.POST);
        addPathToHttpURL("/sdk/verify2ndPassword.nx");

        // The password is sent under the key "password" exactly as given; no trimming or null
        // check happens here, so a null value becomes a null entry.
        HashMap<String, Object> params = new HashMap<>();
        params.put("password", password);

        setMessageBody(params);
        setResultClass(NXToyVerifySecondPasswordResult.class);
    }
}
