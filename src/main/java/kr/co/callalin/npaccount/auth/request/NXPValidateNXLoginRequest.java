/*
 * Builds the encrypted POST to /sdk/validateNXKLogin.nx that checks a user ID and password, and
 * sets the reply to be parsed as NXPValidateNXLoginResult. The ID decides how the password
 * travels. An email-shaped ID sends an HMAC-SHA256 hex digest through the base class's map body.
 * Any other ID keeps the password as bytes, writes a marker string into the map, and has this
 * class's setMessageBody serialize the map, swap the marker for those bytes and encrypt the
 * result.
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

import kr.co.callalin.npaccount.auth.result.NXPValidateNXLoginResult;

public class NXPValidateNXLoginRequest extends NXToyBoltRequest {
    private static final String KEY_ID = "userID";
    private static final String KEY_PASSWORD = "passwd";
    private static final String KEY_UUID = "uuid";

    // Placeholder in the JSON body that is swapped for the raw password bytes
    private static final String DEFAULT_PASSWD_BODY_ARGS_VALUE = "PASSWORD";

    /**
     * Escaped password bytes used only on the non-email path; setMessageBody reads this field, so
     * it must be set before that call.
     */
    private byte[] tempPassword;

    public NXPValidateNXLoginRequest(String id, char[] password) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/validateNXKLogin.nx");
        super.setResultClass(NXPValidateNXLoginResult.class);

        HashMap<String, Object> body = new HashMap<>();
        body.put(KEY_ID, id);
        body.put(KEY_UUID, NXToyCommonPreferenceController.getInstance().getUUID());
        // The email check decides the branch; only the non-email branch ever fills tempPassword.
        if (NXStringUtil.isValidEmail(id)) {
            try {
                // The digest is keyed with a fixed string, and the hashed bytes come from a copy
                // of the caller's char array.
                body.put(KEY_PASSWORD, NXCrypto.encodeHmacSha256ToHexString("HMAC_KEY_PLACEHOLDER",
                        NXByteUtil.charArrayToBytes(Arrays.copyOf(password, password.length))));
            } catch (Exception e) {
                // A failure is only logged, and the body is then built without a passwd entry.
                ToyLog.e("encodeHmacSha256ToHexString failed :" + e);
            }
            // Calls the base map version directly, skipping the byte replacement in the override
            // below.
            super.setMessageBody(body);
        } else {
            // These bytes are spliced into JSON text without going through the serializer, so they
            // are escaped here first.
            tempPassword = NXByteUtil.charArrayToBytes(NXCharUtil.escape(password));
            // The map holds only the marker, so the real password never becomes a String in the
            // body.
            body.put(KEY_PASSWORD, DEFAULT_PASSWD_BODY_ARGS_VALUE);
            this.setMessageBody(body);
        }
    }

    /**
     * Turns the map into JSON bytes, replaces the marker with tempPassword, encrypts with the base
     * class's crypto type and key, then hands over only the encrypted bytes.
     */
    @Override
    protected void setMessageBody(Map<String, Object> args) {
        byte[] target = DEFAULT_PASSWD_BODY_ARGS_VALUE.getBytes();
        byte[] bodyJson = NXJsonUtil.toJsonString(args).getBytes();
        // For example, {"passwd":"PASSWORD"} becomes {"passwd":"<escaped bytes>"}.
        byte[] replaced = NXByteUtil.replace(bodyJson, target, tempPassword);

        byte[] encrypted = new NXCrypto().encrypt(replaced, super.getEncryptType(), super.getCryptoKey());

        // Plain copies are zeroed once encryption is done, so that only the encrypted form stays
        // in memory.
        Arrays.fill(target, (byte) 0);
        Arrays.fill(bodyJson, (byte) 0);
        Arrays.fill(replaced, (byte) 0);

        super.setMessageBody(encrypted);
    }
}
