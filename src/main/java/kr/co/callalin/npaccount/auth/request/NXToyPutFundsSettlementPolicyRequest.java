/*
 * Builds a POST to /sdk/putFundsSettlementPolicy.nx whose body carries two integers, mcc and mnc,
 * plus a birth string. It uses the session credential with NPSN crypto and maps the reply to
 * NXToyFundsSettlementPolicyResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;

public class NXToyPutFundsSettlementPolicyRequest extends NXToyBoltRequest {
    public NXToyPutFundsSettlementPolicyRequest(int mcc, int mnc, String birth) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/putFundsSettlementPolicy.nx");

        HashMap<String, Object> bodyArguments = new HashMap<>();
        // mcc and mnc are boxed as Integers, while birth is passed through as an unparsed string.
        bodyArguments.put("mcc", mcc);
        bodyArguments.put("mnc", mnc);
        bodyArguments.put("birth", birth);
        super.setMessageBody(bodyArguments);

        super.setResultClass(NXToyFundsSettlementPolicyResult.class);
    }
}
