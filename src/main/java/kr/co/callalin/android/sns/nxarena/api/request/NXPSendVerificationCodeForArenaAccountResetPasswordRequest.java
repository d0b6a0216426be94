/*
 * Builds the POST request to /sdk/arena/sendEmailForResetPassword.nx with email and language in
 * the body. It uses the session's auth request credential and COMMON for both crypto arguments,
 * and its reply maps to NXPSendVerificationCodeForArenaAccountResetPasswordResult. No password is
 * sent at this step, and the constructor performs all setup.
 */
package kr.co.callalin.android.sns.nxarena.api.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.android.sns.nxarena.api.result.NXPSendVerificationCodeForArenaAccountResetPasswordResult;

public class NXPSendVerificationCodeForArenaAccountResetPasswordRequest extends NXToyBoltRequest {

    public NXPSendVerificationCodeForArenaAccountResetPasswordRequest(String email, String language) {
        super(NXToySessionManager
                .getInstance()
                .getAuthRequestCredential(),
                NXToyCryptoType.COMMON,
                NXToyCryptoType.COMMON);

        // Http method
        super.setMethod(NXToyRequestMethod.POST);

        // External api path
        super.addPathToHttpURL("/sdk/arena/sendEmailForResetPassword.nx");

        // Http body
        HashMap<String, Object> message = new HashMap<>();
        // A null email or language becomes a null map entry, because HashMap accepts null values.
        message.put("email", email);
        message.put("language", language);
        super.setMessageBody(message);

        // Response class
        super.setResultClass(NXPSendVerificationCodeForArenaAccountResetPasswordResult.class);

    }

}
