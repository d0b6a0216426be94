/*
 * Builds a POST request to the register2ndPassword endpoint carrying an email and a password,
 * authenticated with the session's auth credential and passing NPSN for both crypto arguments,
 * with responses parsed into NXToyRegisterSecondPasswordResult.
 */
package kr.co.callalin.npaccount.secondpassword.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.secondpassword.result.NXToyRegisterSecondPasswordResult;

public class NXToyRegister2ndPasswordRequest extends NXToyBoltRequest {
    public NXToyRegister2ndPasswordRequest(String emailId, String password) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        setMethod(NXToyRequestMethod.POST);
        addPathToHttpURL("/sdk/register2ndPassword.nx");

        // The keys "email" and "password" are the field names the body carries; HashMap accepts
        // null values, so null arguments are stored as null entries without any check here.
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", emailId);
        params.put("password", password);

        setMessageBody(params);
        setResultClass(NXToyRegisterSecondPasswordResult.class);
    }
}
