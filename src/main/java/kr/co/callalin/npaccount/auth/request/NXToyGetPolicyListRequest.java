/*
 * Builds the POST request to /sdk/getPolicyList.nx that sends a mcc/mnc pair and parses the reply
 * as NXToyGetPolicyListResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;

public class NXToyGetPolicyListRequest extends NXToyBoltRequest {


    public NXToyGetPolicyListRequest(int mcc, int mnc) {

        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        setMethod(NXToyRequestMethod.POST);

        addPathToHttpURL("/sdk/getPolicyList.nx");

        HashMap<String, Object> reqArgs = new HashMap<>();
        // mcc and mnc are boxed into the map exactly as passed; no range or sign check is made
        // here, so negative or zero codes are sent too.
        reqArgs.put("mcc", mcc);
        reqArgs.put("mnc", mnc);

        setMessageBody(reqArgs);

        setResultClass(NXToyGetPolicyListResult.class);

    }
}
