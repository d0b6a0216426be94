/*
 * Builds the POST request to /sdk/arena/signUp.nx with the session's auth request credential and
 * COMMON for both crypto arguments. Its body holds the email, the language and the password digest
 * from NXCrypto.sha512, and the reply maps to NXPSignUpArenaAccountResult.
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

import kr.co.callalin.android.sns.nxarena.api.result.NXPSignUpArenaAccountResult;

public class NXPSignUpArenaAccountRequest extends NXToyBoltRequest {

    public NXPSignUpArenaAccountRequest(String email, char[] password, String language) {
        super(NXToySessionManager
                .getInstance()
                .getAuthRequestCredential(),
                NXToyCryptoType.COMMON,
                NXToyCryptoType.COMMON);

        // Http method
        super.setMethod(NXToyRequestMethod.POST);

        // External api path
        super.addPathToHttpURL("/sdk/arena/signUp.nx");

        // Http body
        HashMap<String, Object> message = new HashMap<>();
        // The email is sent under the key userID, while every other request here uses the key
        // email, so the server reads it from a different field.
        message.put("userID", email);
        // The password is copied, converted to bytes and passed through sha512; a null password
        // throws NullPointerException at password.length.
        message.put("passwd", NXCrypto.sha512(NXByteUtil.charArrayToBytes(Arrays.copyOf(password, password.length))));
        message.put("language", language);
        super.setMessageBody(message);

        // Response class
        super.setResultClass(NXPSignUpArenaAccountResult.class);

    }

}
