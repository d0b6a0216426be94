/*
 * Builds a POST request that sends the caller's memType together with the session's auth
 * credential and parses the reply as NXPGetJoinServiceListByNpsnResult. It uses NPSN crypto in
 * both directions.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPGetJoinServiceListByNpsnResult;

public class NXPGetJoinServiceListByNpsnRequest extends NXToyBoltRequest {

    public NXPGetJoinServiceListByNpsnRequest(int memType) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getJoinServiceListByNpsn.nx");

        Map<String, Object> messageBody = new HashMap<>();
        // memType is boxed to Integer and sent exactly as given. The constructor does no range
        // check, so any int reaches the server.
        messageBody.put("memType", memType);

        super.setMessageBody(messageBody);

        super.setResultClass(NXPGetJoinServiceListByNpsnResult.class);
    }
}
