/*
 * Sends memberSN, authIdentifier and completeToken with COMMON crypto to the POST endpoint
 * /sdk/validateSecurityInfoWithNexonOTP.nx, and maps the reply to
 * NXPValidateNexonOtpSecurityInfoResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXPValidateNexonOtpSecurityInfoResult;

public class NXPValidateSecurityInfoWithNexonOtpRequest extends NXToyBoltRequest {

    public NXPValidateSecurityInfoWithNexonOtpRequest(long memberSN, String authIdentifier, String completeAuthToken) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/validateSecurityInfoWithNexonOTP.nx");

        HashMap<String, Object> body = new HashMap<>();
        // The long is boxed as is; the constructor argument completeAuthToken goes out under the
        // shorter key completeToken.
        body.put("memberSN", memberSN);
        body.put("authIdentifier", authIdentifier);
        body.put("completeToken", completeAuthToken);
        super.setMessageBody(body);
        // The result class is set after the body, unlike some sibling requests, and nothing in
        // this constructor relies on that order.
        super.setResultClass(NXPValidateNexonOtpSecurityInfoResult.class);
    }
}
