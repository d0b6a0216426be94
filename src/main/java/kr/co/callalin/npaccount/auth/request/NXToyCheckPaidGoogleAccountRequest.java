/*
 * Asks /sdk/checkPaidGoogleAccount.nx, with NPSN crypto, about the given account address and maps
 * the reply to NXToyCheckPaidGoogleAccountResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyCheckPaidGoogleAccountResult;

public class NXToyCheckPaidGoogleAccountRequest extends NXToyBoltRequest {

    public NXToyCheckPaidGoogleAccountRequest(String gmail){
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/checkPaidGoogleAccount.nx");

        HashMap<String, Object> body = new HashMap<>();
        // The argument is sent unchanged under the key googleID; nothing here checks its format or
        // whether it is null.
        body.put("googleID", gmail);
        super.setMessageBody(body);

        super.setResultClass(NXToyCheckPaidGoogleAccountResult.class);
    }
}
