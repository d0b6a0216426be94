/*
 * Builds the /sdk/signIn.nx POST under a caller-supplied credential with COMMON crypto. The
 * private constructor fills the shared bodyArguments map with the fields that every member type
 * sends. The public constructor then adds the password and chooses how the body is stored.
 * Non-NXCom types send the password as text, and NXCom email IDs send an HMAC-SHA256 hex digest.
 * Every other NXCom ID has a placeholder serialized into the JSON, and the overridden
 * setMessageBody swaps the escaped password bytes in for it and encrypts the result before the
 * body is stored.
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
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

public class NXToySignInRequest extends NXToyBoltRequest {
    /**
     * HMAC key used when hashing the password of an NXCom user whose ID is an email.
     */
    private static final String NXCOM_CRYPTO_KEY = "NexonUser";
    private static final String PASSWD_BODY_ARGS_FIELD_NAME = "passwd";
    /**
     * Placeholder put into the map in place of the real password, so the password never becomes a
     * String inside the JSON.
     */
    private static final String DEFAULT_PASSWD_BODY_ARGS_VALUE = "PASSWORD";

    /**
     * Shared between both constructors: the private one fills the common fields, and the public
     * one adds passwd and stores the body.
     */
    private HashMap<String, Object> bodyArguments = new HashMap<>();

    /**
     * Holds the escaped password bytes for the placeholder path only; the override reads it when
     * replacing the placeholder.
     */
    private byte[] passwd;

    private NXToySignInRequest(NXPAuthRequestCredential requestCredential, String userID, String uuid, String uuid2, int memType, NXToySignInRequestOptionalBody optional) {
        super(requestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/signIn.nx");

        // Guest sign-in sends no userID key at all; every other member type includes it.
        if (memType != NXToyLoginType.LoginTypeGuest.getValue()) {
            bodyArguments.put("userID", userID);
        }

        NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();

        bodyArguments.put("uuid", uuid);
        bodyArguments.put("uuid2", uuid2);
        bodyArguments.put("memType", memType);
        bodyArguments.put("termsApiVer", preferenceController.getTermsApiVer());
        // optional is dereferenced without a null check, so callers must pass a body object.
        bodyArguments.put("optional", optional.getSignInRequestOptionalBody());

        super.setResultClass(ToyLoginResult.class);
    }

    public NXToySignInRequest(NXPAuthRequestCredential requestCredential, String userID, char[] password, String uuid, String uuid2, int memType, NXToySignInRequestOptionalBody optional) {
        // The private constructor runs first, so bodyArguments already holds the common fields
        // before any password branch runs.
        this(requestCredential, userID, uuid, uuid2, memType, optional);

        // Any non-NXCom type sends the password as plain text and stores the map through the base
        // class, which skips the override.
        if (memType != NXToyLoginType.LoginTypeNXCom.getValue()) {
            bodyArguments.put(PASSWD_BODY_ARGS_FIELD_NAME, new String(password));
            super.setMessageBody(bodyArguments);
            return;
        }

        // An NXCom user with an email-form ID sends a hex HMAC digest computed over a copy of the
        // password array.
        if (NXStringUtil.isValidEmail(userID)) {
            try {
                String hashedPasswd = NXCrypto.encodeHmacSha256ToHexString(NXCOM_CRYPTO_KEY, NXByteUtil.charArrayToBytes(Arrays.copyOf(password, password.length)));
                bodyArguments.put(PASSWD_BODY_ARGS_FIELD_NAME, hashedPasswd);
            } catch (Exception e) {
                ToyLog.e("encodeHmacSha256ToHexString failed :" + e);
            }
            // Even if hashing failed, the body is still stored, just without a passwd key.
            super.setMessageBody(bodyArguments);
            return;
        }

        // The real password bytes replace the placeholder only after JSON serialization
        passwd = NXByteUtil.charArrayToBytes(NXCharUtil.escape(password));
        // The placeholder goes into the map, and the call that follows has no super prefix, so it
        // dispatches to the override below.
        bodyArguments.put(PASSWD_BODY_ARGS_FIELD_NAME, DEFAULT_PASSWD_BODY_ARGS_VALUE);
        setMessageBody(bodyArguments);
    }

    /**
     * Serializes the map to JSON bytes and replaces the placeholder bytes with passwd, so a body
     * such as {"passwd":"PASSWORD"} becomes one holding the escaped password bytes. It then
     * encrypts the result with the base class's encrypt type and key, and hands only the encrypted
     * bytes to the byte-array overload.
     */
    @Override
    protected void setMessageBody(Map<String, Object> bodyArguments) {
        byte[] orginalPlainBytes = DEFAULT_PASSWD_BODY_ARGS_VALUE.getBytes();
        byte[] plainJsonBody = NXJsonUtil.toJsonString(bodyArguments).getBytes();
        byte[] replacedPlainJsonBody = NXByteUtil.replace(plainJsonBody, orginalPlainBytes, passwd);

        NXCrypto crypto = new NXCrypto();
        byte[] encryptedJsonBody = crypto.encrypt(replacedPlainJsonBody, getEncryptType(), getCryptoKey());

        // The plaintext buffers, including the one that held the real password, are zeroed once
        // the encrypted copy exists.
        Arrays.fill(orginalPlainBytes, (byte) 0x00);
        Arrays.fill(plainJsonBody, (byte) 0x00);
        Arrays.fill(replacedPlainJsonBody, (byte) 0x00);

        super.setMessageBody(encryptedJsonBody);
    }
}
