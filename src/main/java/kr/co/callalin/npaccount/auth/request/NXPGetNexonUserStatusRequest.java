/*
 * Builds a POST request that sends the caller's memType with the session credential and parses the
 * reply as NXPGetNexonUserStatusResult. The path it targets is
 * /sdk/getUserStatusWithNexonWithdrawal.nx.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPGetNexonUserStatusResult;

public class NXPGetNexonUserStatusRequest extends NXToyBoltRequest {
    public NXPGetNexonUserStatusRequest(int memType) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getUserStatusWithNexonWithdrawal.nx");

        Map<String, Object> messageBody = new HashMap<>();
        // memType is boxed and sent without validation, in the same way as in
        // NXPGetJoinServiceListByNpsnRequest.
        messageBody.put("memType", memType);

        super.setMessageBody(messageBody);

        super.setResultClass(NXPGetNexonUserStatusResult.class);
    }
}
