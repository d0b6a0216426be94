/*
 * Builds the POST request to /sdk/arena/sendEmailForSignUp.nx with the email and language as its
 * body. It uses the session manager's auth request credential and COMMON for both crypto
 * arguments, and its reply maps to NXPResendVerificationCodeForArenaAccountSignUpResult. All setup
 * happens in the constructor, so the request needs no further calls before it is sent.
 */
package kr.co.callalin.android.sns.nxarena.api.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.android.sns.nxarena.api.result.NXPResendVerificationCodeForArenaAccountSignUpResult;

public class NXPResendVerificationCodeForArenaAccountSignUpRequest extends NXToyBoltRequest {

    public NXPResendVerificationCodeForArenaAccountSignUpRequest(String email, String language) {
        super(NXToySessionManager
                .getInstance()
                .getAuthRequestCredential(),
                NXToyCryptoType.COMMON,
                NXToyCryptoType.COMMON);

        // Http method
        super.setMethod(NXToyRequestMethod.POST);

        // External api path
        super.addPathToHttpURL("/sdk/arena/sendEmailForSignUp.nx");

        // Http body
        HashMap<String, Object> message = new HashMap<>();
        // HashMap allows null values, so a null email or language is stored as a null entry and
        // not rejected here.
        message.put("email", email);
        message.put("language", language);
        super.setMessageBody(message);

        // Response class
        super.setResultClass(NXPResendVerificationCodeForArenaAccountSignUpResult.class);

    }

}
