/*
 * Sends an email and a nickname, with COMMON crypto, to /sdk/encryptForJoinNXKWithGPlus.nx and
 * reads the reply as NXToyNXKEncryptResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyNXKEncryptResult;

public class NXToyEncryptForJoinNXKWithGPlusRequest extends NXToyBoltRequest {
    public NXToyEncryptForJoinNXKWithGPlusRequest(String email, String nickname) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/encryptForJoinNXKWithGPlus.nx");

        HashMap<String, Object> body = new HashMap<>();
        body.put("email", email);
        // The nickname parameter is sent under the key nexonName; both values go in as given,
        // without trimming or checks.
        body.put("nexonName", nickname);

        super.setMessageBody(body);
        super.setResultClass(NXToyNXKEncryptResult.class);
    }
}
