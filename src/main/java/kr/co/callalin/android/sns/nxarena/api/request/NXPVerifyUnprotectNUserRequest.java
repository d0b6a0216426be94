/*
 * Builds the POST request to /sdk/arena/verifyUnprotectNUser.nx with the session's auth request
 * credential and COMMON for both crypto arguments. Its body carries the verification code, email,
 * language and a sha512 digest of the password, and its reply maps to
 * NXPVerifyUnprotectNUserResult. The constructor performs all setup.
 */
package kr.co.callalin.android.sns.nxarena.api.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;

import java.util.Arrays;
import java.util.HashMap;

import kr.co.callalin.android.sns.nxarena.api.result.NXPVerifyUnprotectNUserResult;

public class NXPVerifyUnprotectNUserRequest extends NXToyBoltRequest {

    public NXPVerifyUnprotectNUserRequest(String verificationCode, String email, char[] password, String language) {
        super(NXToySessionManager
                .getInstance()
                .getAuthRequestCredential(),
                NXToyCryptoType.COMMON,
                NXToyCryptoType.COMMON);

        // Http method
        super.setMethod(NXToyRequestMethod.POST);

        // External api path
        super.addPathToHttpURL("/sdk/arena/verifyUnprotectNUser.nx");

        // Http body
        HashMap<String, Object> message = new HashMap<>();
        message.put("verificationCode", verificationCode);
        message.put("email", email);
        // The password is copied with Arrays.copyOf, converted to bytes and passed through sha512,
        // as in the other Arena requests. A null password throws NullPointerException at
        // password.length.
        message.put("passwd", NXCrypto.sha512(NXByteUtil.charArrayToBytes(Arrays.copyOf(password, password.length))));
        message.put("language", language);
        super.setMessageBody(message);

        // Response class
        super.setResultClass(NXPVerifyUnprotectNUserResult.class);

    }

}
