/*
 * Builds a POST request to /sdk/registerFbBizToken.nx that sends two caller strings with the
 * session credential and NPSN crypto in both directions. The reply is parsed as
 * NXPRegisterFbBizTokenResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPRegisterFbBizTokenResult;

public class NXPRegisterFbBizTokenRequest extends NXToyBoltRequest{

    public NXPRegisterFbBizTokenRequest(String fbId, String fbBizToken) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/registerFbBizToken.nx");

        Map<String, Object> messageBody = new HashMap<>();
        // The wire key is facebookId even though the parameter is named fbId. The parameter can be
        // renamed freely, but changing the key changes what is sent.
        messageBody.put("facebookId", fbId);
        // Both strings go in as given, with no null or empty check.
        messageBody.put("fbBizToken", fbBizToken);

        super.setMessageBody(messageBody);
        super.setResultClass(NXPRegisterFbBizTokenResult.class);
    }


}
