/*
 * Builds a POST to /sdk/recoverUser.nx that restores an account from a user ID and a password,
 * using a credential supplied by the caller and COMMON crypto. The body merges the stored UUID and
 * terms API version from the common preferences with the caller's optional sign-in fields. How the
 * password is sent depends on the member type and the user ID, and the reply is mapped to
 * ToyLoginResult, the same result class used by sign-in.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;

import java.util.Arrays;
import java.util.HashMap;

import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

public class NXToyRecoverUserRequest extends NXToyBoltRequest {

    public NXToyRecoverUserRequest(NXPAuthRequestCredential requestCredential, String userID, char[] password, int memType, NXToySignInRequestOptionalBody toyNewAASignInRequestOptionalMessageBody) {
        // The credential comes from the caller, not the session manager, so this request can be
        // built before a session exists.
        super(requestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/recoverUser.nx");

        super.setResultClass(ToyLoginResult.class);

        HashMap<String, Object> bodyArguments = new HashMap<>();
        bodyArguments.put("userID", userID);

        // Only the stored UUID is sent; unlike sign-in, no uuid2 is included.
        NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
        bodyArguments.put("uuid", preferenceController.getUUID());
        bodyArguments.put("memType", memType);
        bodyArguments.put("termsApiVer", preferenceController.getTermsApiVer());
        // The optional argument is dereferenced directly, so a null optional body throws here.
        bodyArguments.put("optional", toyNewAASignInRequestOptionalMessageBody.getSignInRequestOptionalBody());

        // Member types other than NXCom send the password as plain text inside the body; only
        // NXCom may get it hashed.
        if (memType != NXToyLoginType.LoginTypeNXCom.getValue()) {
            bodyArguments.put("passwd", new String(password));
            super.setMessageBody(bodyArguments);
        } else {

            String passwd = "";

            if (NXStringUtil.isValidEmail(userID)) {
                try {
                    passwd = NXCrypto.encodeHmacSha256ToHexString("NexonUser", NXByteUtil.charArrayToBytes(Arrays.copyOf(password, password.length)));
                } catch (Exception e) {
                    // If hashing throws, the error is only logged and passwd stays at its initial
                    // empty string, which is still placed in the body.
                    ToyLog.e("encodeHmacSha256ToHexString failed :" + e);
                }
            } else {
                passwd = new String(password);
            }

            bodyArguments.put("passwd", passwd);
            // Both branches end by handing the same map to the base class's setMessageBody.
            super.setMessageBody(bodyArguments);
        }

    }
}
