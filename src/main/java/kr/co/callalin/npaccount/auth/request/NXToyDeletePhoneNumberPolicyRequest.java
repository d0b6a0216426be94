/*
 * Posts a phone number to /sdk/deletePhoneNumberPolicy.nx with NPSN crypto and maps the reply to
 * NXToyPhoneNumberPolicyResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;

public class NXToyDeletePhoneNumberPolicyRequest extends NXToyBoltRequest {
    public NXToyDeletePhoneNumberPolicyRequest(String phonenumber) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/deletePhoneNumberPolicy.nx");
        HashMap<String, Object> body = new HashMap<>();
        // The lowercase parameter phonenumber is sent under the camel-case key phoneNumber, and
        // its format is not checked here.
        body.put("phoneNumber", phonenumber);
        super.setMessageBody(body);
        super.setResultClass(NXToyPhoneNumberPolicyResult.class);
    }
}
