/*
 * Builds the recover-user POST request and parses its reply as ToyLoginResult. The body carries
 * the user ID, the UUID stored in preferences, the login type as memType, the terms API version,
 * an encoded password and the caller's optional fields. The password is read from the provider
 * info as a char array, converted to bytes, encoded in one of two ways depending on login type and
 * ID format, and then cleared. The steps match NXPSignInWithNexonOtpRequest, except that this
 * request takes its UUID from preferences, has no uuid2 or autoLogin, and sends userID for every
 * login type.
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
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

public class NXPRecoverUserWithNexonOtpRequest extends NXToyBoltRequest {
    /**
     * This is the fixed HMAC key for NXCom email passwords. NXPSignInWithNexonOtpRequest declares
     * the same value, and the two must stay equal or the two requests will hash the same password
     * differently.
     */
    private static final String NXCOM_CRYPTO_KEY = "NexonUser";

    public NXPRecoverUserWithNexonOtpRequest(NXPAuthRequestCredential requestCredential, NXPProviderAuthenticationInfo providerAuthenticationInfo, NXToySignInRequestOptionalBody optional) {
        super(requestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/recoverUserWithNexonOTP.nx");
        super.setResultClass(ToyLoginResult.class);

        Map<String, Object> messageBody = new HashMap<>();
        // userID is put into the body even when getId() returns null, because HashMap keeps null
        // values. The sign-in request handles this case differently.
        String id = providerAuthenticationInfo.getId();

        int loginType = providerAuthenticationInfo.getLoginType();
        // user id
        messageBody.put("userID", id);
        NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();
        // uuid
        messageBody.put("uuid", controller.getUUID());
        // mem type
        messageBody.put("memType", loginType);
        // 약관 API 버전 전송
        messageBody.put("termsApiVer", controller.getTermsApiVer());

        // encrypt password
        char[] password = providerAuthenticationInfo.getPasswordChars();
        // A null password becomes an empty array, so the encoding below runs on zero bytes instead
        // of throwing.
        if (password == null) {
            password = "".toCharArray();
        }

        // Converting a copy leaves the char array held by providerAuthenticationInfo untouched by
        // this class.
        byte[] passwordBytes = NXByteUtil.charArrayToBytes(Arrays.copyOf(password, password.length));
        String encryptedPassword = "";
        if (loginType == NXToyLoginType.LoginTypeNXCom.getValue() && NXStringUtil.isValidEmail(id)) {
            try {
                encryptedPassword = NXStringUtil.base64EncodeStr(NXCrypto.encodeHmacSha256ToHexString(NXCOM_CRYPTO_KEY, passwordBytes));
            } catch (Exception e) {
                // On failure the error is only logged and encryptedPassword keeps its initial
                // value, so the body is still built with that value as passwd.
                ToyLog.e("encodeHmacSha256ToHexString failed :" + e);
            }
        } else {
            // This branch encodes the raw password bytes directly, with no hashing.
            encryptedPassword = NXStringUtil.base64EncodeStr(passwordBytes, android.util.Base64.DEFAULT);
        }

        // password
        messageBody.put("passwd", encryptedPassword);

        // optional
        messageBody.put("optional", optional.getSignInRequestOptionalBody());

        // The body is set once, after every key is in place. A null optional argument would
        // already have thrown NullPointerException on the line above.
        super.setMessageBody(messageBody);

        // This must run after the encoding above, which reads passwordBytes. Clearing the bytes
        // earlier would encode zeros.
        Arrays.fill(passwordBytes, (byte) 0);
    }


}
