/*
 * Builds the sign-in POST request for /sdk/signInWithNexonOTP.nx under a credential the caller
 * supplies, with COMMON crypto, and parses the reply as ToyLoginResult. The constructor reads the
 * ID and login type from the provider info, decides whether userID appears and whether autoLogin
 * is set, and adds the caller's uuid and uuid2 and the terms API version. It then adds an encoded
 * password and the optional fields. Password encoding and clearing follow the same steps as
 * NXPRecoverUserWithNexonOtpRequest.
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
import com.callalin.platform.auth.model.NXPKrpcProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

public class NXPSignInWithNexonOtpRequest extends NXToyBoltRequest {
    /**
     * This must stay equal to the key in NXPRecoverUserWithNexonOtpRequest, or the two requests
     * will hash NXCom passwords differently.
     */
    private static final String NXCOM_CRYPTO_KEY = "NexonUser";

    /**
     * uuid and uuid2 come from the caller, not from preferences, so the caller decides which
     * device identifiers are sent.
     */
    public NXPSignInWithNexonOtpRequest(NXPAuthRequestCredential requestCredential, String uuid, String uuid2, NXPProviderAuthenticationInfo providerAuthenticationInfo, NXToySignInRequestOptionalBody optional) {
        super(requestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/signInWithNexonOTP.nx");
        setResultClass(ToyLoginResult.class);

        Map<String, Object> messageBody = new HashMap<>();

        String id = providerAuthenticationInfo.getId();
        int loginType = providerAuthenticationInfo.getLoginType();

        // guest 로그인 모드를 제외하고는  user id를 전송
        if (loginType != NXToyLoginType.LoginTypeGuest.getValue()) {
            // Guest logins send no userID key at all. Every other type sends the ID, or an empty
            // string when it is null, so for those types the value is never null.
            messageBody.put("userID", id != null ? id : "");
        }

        // id 없는 KRPC 로그인은 autoLogin으로 전송한다
        if (providerAuthenticationInfo instanceof NXPKrpcProviderAuthenticationInfo && providerAuthenticationInfo.getId() == null) {
            // Example: a NXPKrpcProviderAuthenticationInfo with a null ID gives autoLogin true,
            // and for a non-guest type it also gets an empty userID from the step above. A
            // non-null ID, or any other provider class, gives false.
            messageBody.put("autoLogin", true);
        } else {
            messageBody.put("autoLogin", false);
        }

        // The controller is used only for the terms API version here, because both UUIDs come from
        // the parameters.
        NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();
        // uuid
        messageBody.put("uuid", uuid);
        // uuid2
        messageBody.put("uuid2", uuid2);
        // mem type
        messageBody.put("memType", loginType);
        // 약관 API 버전 전송
        messageBody.put("termsApiVer", controller.getTermsApiVer());

        // encrypt password
        char[] password = providerAuthenticationInfo.getPasswordChars();
        // A null password becomes an empty array, so the encoding below still runs, on zero bytes.
        if (password == null) {
            password = "".toCharArray();
        }

        // Only a copy of the chars is converted, so the provider's own array is left as it was.
        byte[] passwordBytes = NXByteUtil.charArrayToBytes(Arrays.copyOf(password, password.length));
        String encryptedPassword = "";
        // Only login type NXCom with an ID that passes isValidEmail is HMAC-hashed, then
        // hex-encoded and Base64-encoded. Guests, other login types and NXCom IDs that are not
        // emails all take the raw Base64 branch.
        if (loginType == NXToyLoginType.LoginTypeNXCom.getValue() && NXStringUtil.isValidEmail(id)) {
            try {
                encryptedPassword = NXStringUtil.base64EncodeStr(NXCrypto.encodeHmacSha256ToHexString(NXCOM_CRYPTO_KEY, passwordBytes));
            } catch (Exception e) {
                // A hashing failure is only logged, and passwd keeps the initial value of
                // encryptedPassword.
                ToyLog.e("encodeHmacSha256ToHexString failed :" + e);
            }
        } else {
            encryptedPassword = NXStringUtil.base64EncodeStr(passwordBytes, android.util.Base64.DEFAULT);
        }

        // password
        messageBody.put("passwd", encryptedPassword);

        // optional
        messageBody.put("optional", optional.getSignInRequestOptionalBody());

        // The body is set after all keys are in place. A null optional argument would already have
        // thrown NullPointerException on the line above.
        super.setMessageBody(messageBody);


        // This must stay after the encoding above, which reads these bytes. Only this byte array
        // is zeroed.
        Arrays.fill(passwordBytes, (byte) 0);
    }
}
