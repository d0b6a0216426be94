/*
 * Builds the POST request to /sdk/arena/verifySignUp.nx with the session's auth request credential
 * and COMMON for both crypto arguments. Its body carries only the verification code and email,
 * with no password or language, and its reply maps to NXPVerifyArenaAccountForSignUpResult.
 */
package kr.co.callalin.android.sns.nxarena.api.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.android.sns.nxarena.api.result.NXPVerifyArenaAccountForSignUpResult;

public class NXPVerifyArenaAccountForSignUpRequest extends NXToyBoltRequest {

    public NXPVerifyArenaAccountForSignUpRequest(String verificationCode, String email) {
        super(NXToySessionManager
                .getInstance()
                .getAuthRequestCredential(),
                NXToyCryptoType.COMMON,
                NXToyCryptoType.COMMON);

        // Http method
        super.setMethod(NXToyRequestMethod.POST);

        // External api path
        super.addPathToHttpURL("/sdk/arena/verifySignUp.nx");

        // Http body
        HashMap<String, Object> message = new HashMap<>();
        // Both values are stored as given; HashMap accepts null, so a null code or email is not
        // rejected here.
        message.put("verificationCode", verificationCode);
        message.put("email", email);
        super.setMessageBody(message);

        // Response class
        super.setResultClass(NXPVerifyArenaAccountForSignUpResult.class);

    }

}
