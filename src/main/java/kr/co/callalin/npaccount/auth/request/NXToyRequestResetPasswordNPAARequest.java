/*
 * Builds a POST to /sdk/requestResetPasswordNPAA.nx that sends a user ID using the session
 * credential with COMMON crypto. The reply is mapped to NXToyEnterResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyEnterResult;

public class NXToyRequestResetPasswordNPAARequest extends NXToyBoltRequest {

    public NXToyRequestResetPasswordNPAARequest(String userID) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/requestResetPasswordNPAA.nx");

        HashMap<String, Object> bodyArguments = new HashMap<>();
        // Only the user ID is sent; no password or device data goes with this request.
        bodyArguments.put("userID", userID);
        super.setMessageBody(bodyArguments);

        super.setResultClass(NXToyEnterResult.class);
    }
}
