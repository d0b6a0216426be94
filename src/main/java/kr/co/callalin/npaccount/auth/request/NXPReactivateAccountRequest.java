/*
 * Builds a POST request to /sdk/reactivateAccount.nx that sends memberId and memberType in the
 * body and expects only the generic NXToyResult. The account is identified through a credential
 * built from npsn, and COMMON crypto is used in both directions.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.Map;

public class NXPReactivateAccountRequest extends NXToyBoltRequest {

    public NXPReactivateAccountRequest(String memberId, long npsn, int memberType) {
        // The credential is created here from the npsn argument, so this request reads nothing
        // from the session manager. The caller must therefore supply the correct npsn.
        super(new NXPAuthRequestCredential(npsn, ""), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/reactivateAccount.nx");

        Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("memberId", memberId);
        messageBody.put("memberType", memberType);
        super.setMessageBody(messageBody);

        super.setResultClass(NXToyResult.class);
    }
}
