/*
 * Posts a user ID, a password, the member type and two device UUIDs to /sdk/getNPSN.nx with COMMON
 * crypto, and maps the reply to NXToyNpsnResult. For the NXCom login type with an email-shaped ID,
 * the password is replaced by its HMAC-SHA256 hex digest before it goes into the body.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyNpsnResult;

public class NXToyGetNPSNRequest extends NXToyBoltRequest {
    public NXToyGetNPSNRequest(String id, String pw, int memType) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getNPSN.nx");

        HashMap<String, Object> body = new HashMap<>();
        body.put("userID", id);
        // Both conditions must hold. For example, an email ID with any other memType, or a
        // non-email ID with NXCom, sends pw unchanged.
        if(memType == NXToyLoginType.LoginTypeNXCom.getValue() && NXStringUtil.isValidEmail(id)) {
            try {
                // The digest is keyed with the same fixed string that NXPValidateNXLoginRequest
                // uses.
                pw = NXCrypto.encodeHmacSha256ToHexString("HMAC_KEY_PLACEHOLDER",pw);
            }catch (Exception e){
                // The exception is only printed, and building the request goes on afterward.
                e.printStackTrace();
            }

        }
        body.put("passwd", pw);
        body.put("memType", memType);
        NXToyCommonPreferenceController preferenceController=NXToyCommonPreferenceController.getInstance();
        // Both UUID values are read from one preference controller instance.
        body.put("uuid", preferenceController.getUUID());
        body.put("uuid2", preferenceController.getUUID2());

        super.setMessageBody(body);
        super.setResultClass(NXToyNpsnResult.class);
    }
}
