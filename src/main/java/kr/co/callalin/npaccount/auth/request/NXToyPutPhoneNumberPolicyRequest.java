/*
 * Builds a POST to /sdk/putPhoneNumberPolicy.nx that submits one phone number under the session
 * credential with NPSN crypto. The reply is mapped to NXToyPhoneNumberPolicyResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;

public class NXToyPutPhoneNumberPolicyRequest extends NXToyBoltRequest {
    public NXToyPutPhoneNumberPolicyRequest(String phoneNumber) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/putPhoneNumberPolicy.nx");

        HashMap<String, Object> bodyArguments = new HashMap<>();
        // The number goes in exactly as passed; no normalisation is done here.
        bodyArguments.put("phoneNumber", phoneNumber);
        super.setMessageBody(bodyArguments);

        super.setResultClass(NXToyPhoneNumberPolicyResult.class);
    }
}
