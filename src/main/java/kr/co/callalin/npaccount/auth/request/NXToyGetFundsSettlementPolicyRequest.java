/*
 * Bodyless NPSN-encrypted POST whose reply is read as NXToyFundsSettlementPolicyResult; only the
 * session credential and the path shown below define the call.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;

public class NXToyGetFundsSettlementPolicyRequest extends NXToyBoltRequest {

    public NXToyGetFundsSettlementPolicyRequest(){
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        // The path is used exactly as spelled here.
        super.addPathToHttpURL("/sdk/getFudnsSettlementPolicy.nx");
        super.setResultClass(NXToyFundsSettlementPolicyResult.class);
    }
}
