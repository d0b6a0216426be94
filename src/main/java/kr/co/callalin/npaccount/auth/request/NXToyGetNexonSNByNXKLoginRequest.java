/*
 * Builds the POST login request to /sdk/getNexonSNByNXKLogin.nx carrying the user ID, the stored
 * UUID and a password, with the reply parsed as NXToyNexonSNResult. An email-shaped ID sends an
 * HMAC-SHA256 hex digest of the password through the base class's map body. Any other ID puts the
 * placeholder PASSWORD in the map instead. The overridden setMessageBody then swaps those bytes in
 * the serialized JSON for the escaped password bytes, encrypts the result and zero-fills the plain
 * intermediate arrays.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;

public class NXToyGetNexonSNByNXKLoginRequest extends NXToyBoltRequest{

    private static final String KEY_UUID = "uuid";
    private static final String KEY_ID = "userID";
    private static final String KEY_PASSWORD = "passwd";

    /**
     * Placeholder put in the map where the non-email password goes; setMessageBody looks for its
     * bytes in the serialized JSON and replaces them with tempPassword.
     */
    private static final String DEFAULT_PASSWD_BODY_ARGS_VALUE = "PASSWORD";

    /**
     * Escaped password bytes for the non-email path; the setMessageBody override reads this field,
     * so it must be set before that override runs.
     */
    private byte[] tempPassword;

    public NXToyGetNexonSNByNXKLoginRequest(String userID, char [] passwd) {

        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        setMethod(NXToyRequestMethod.POST);

        addPathToHttpURL("/sdk/getNexonSNByNXKLogin.nx");

        setResultClass(NXToyNexonSNResult.class);

        HashMap<String, Object> reqArgs = new HashMap<>();

        reqArgs.put(KEY_ID, userID);
        reqArgs.put(KEY_UUID, NXToyCommonPreferenceController.getInstance().getUUID());

        if(NXStringUtil.isValidEmail(userID)){
            try {
                // The HMAC is taken over a copy of the caller's chars, keyed by the fixed string,
                // and the hex digest rather than the password goes into the map.
                reqArgs.put(KEY_PASSWORD, NXCrypto.encodeHmacSha256ToHexString("NexonUser", NXByteUtil.charArrayToBytes(Arrays.copyOf(passwd, passwd.length))));

            } catch (Exception e) {
                // On failure the error is only logged and the body goes out without a passwd
                // entry.
                ToyLog.e("encodeHmacSha256ToHexString failed :"+e);
            }

            // Calls the base version directly and skips the override below, so no placeholder swap
            // happens on the email path.
            super.setMessageBody(reqArgs);
        }else{

            // Assigned before setMessageBody(reqArgs) on the next lines because that call
            // dispatches to the override, which reads this field.
            tempPassword = NXByteUtil.charArrayToBytes(NXCharUtil.escape(passwd));
            reqArgs.put(KEY_PASSWORD, DEFAULT_PASSWD_BODY_ARGS_VALUE);

            setMessageBody(reqArgs);
        }
    }

    @Override
    protected void setMessageBody(Map<String, Object> param) {
        byte[] tempValue = (DEFAULT_PASSWD_BODY_ARGS_VALUE).getBytes();

        byte[] bodyArgsBytes = NXJsonUtil.toJsonString(param).getBytes();

        // A body such as {"passwd":"PASSWORD",...} thus carries the escaped password bytes in
        // place of the placeholder, so the password never sits in the map, only in byte arrays.
        byte[] temp = NXByteUtil.replace(bodyArgsBytes, tempValue, tempPassword);

        // Encrypts with the encrypt type and key the base request exposes; the result goes to the
        // byte-array overload of super.setMessageBody.
        byte[] bodyBytes = new NXCrypto().encrypt(temp, getEncryptType(), getCryptoKey());

        // Zero-fills the plain intermediates, which hold the password once it has been swapped in,
        // after encryption has produced bodyBytes.
        Arrays.fill(tempValue, (byte) 0);
        Arrays.fill(bodyArgsBytes, (byte) 0);
        Arrays.fill(temp, (byte) 0);

        super.setMessageBody(bodyBytes);
    }
}
