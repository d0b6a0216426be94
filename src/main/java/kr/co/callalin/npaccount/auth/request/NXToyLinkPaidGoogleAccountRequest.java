/*
 * Builds a POST request to /sdk/linkPaidGoogleAccount.nx carrying only a Google ID. It is signed
 * with the session manager's auth credential and uses NPSN for both crypto types, the same setup
 * as the other account-link request.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyLinkPaidGoogleAccountResult;

public class NXToyLinkPaidGoogleAccountRequest extends NXToyBoltRequest {
    public NXToyLinkPaidGoogleAccountRequest(String googleID) {
        // The credential is fetched from the session manager singleton inside the constructor, so
        // a session must exist before this request is built.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/linkPaidGoogleAccount.nx");

        HashMap<String, Object> bodyArguments = new HashMap<>();
        bodyArguments.put("googleID", googleID);
        super.setMessageBody(bodyArguments);

        super.setResultClass(NXToyLinkPaidGoogleAccountResult.class);
    }

}
