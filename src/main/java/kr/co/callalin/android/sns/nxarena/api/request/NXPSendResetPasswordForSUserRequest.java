/*
 * Builds the POST request to /sdk/arena/sendResetPasswordForSUser.nx with the session's auth
 * request credential and COMMON for both crypto arguments. Its body carries the email, language
 * and two passwords, and each password is converted to bytes and passed through NXCrypto.sha512,
 * so only those digests go into the body. The reply maps to NXPSendResetPasswordForSUserResult.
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

import kr.co.callalin.android.sns.nxarena.api.result.NXPSendResetPasswordForSUserResult;

public class NXPSendResetPasswordForSUserRequest extends NXToyBoltRequest {

    public NXPSendResetPasswordForSUserRequest(String email, char[] password, char[] newPassword, String language) {
        super(NXToySessionManager
                .getInstance()
                .getAuthRequestCredential(),
                NXToyCryptoType.COMMON,
                NXToyCryptoType.COMMON);

        // Http method
        super.setMethod(NXToyRequestMethod.POST);

        // External api path
        super.addPathToHttpURL("/sdk/arena/sendResetPasswordForSUser.nx");

        // Http body
        HashMap<String, Object> message = new HashMap<>();
        message.put("email", email);
        // Arrays.copyOf hands charArrayToBytes a copy, not the caller's array. A null password
        // throws NullPointerException at password.length, before any body is set.
        message.put("passwd", NXCrypto.sha512(NXByteUtil.charArrayToBytes(Arrays.copyOf(password, password.length))));
        // newPasswd goes through the same copy, convert and sha512 steps, so both password fields
        // share one format; a null newPassword also throws here.
        message.put("newPasswd", NXCrypto.sha512(NXByteUtil.charArrayToBytes(Arrays.copyOf(newPassword, newPassword.length))));
        message.put("language", language);
        super.setMessageBody(message);

        // Response class
        super.setResultClass(NXPSendResetPasswordForSUserResult.class);

    }

}
