/*
 * Posts mcc and mnc to /sdk/getCountry.nx with COMMON crypto and reads the reply as
 * NXToyCountryResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyCountryResult;

public class NXToyGetCountryRequest extends NXToyBoltRequest {
    /**
     * The parameters come in as mcc then mnc, the reverse of NXToyEnterToyRequest, so callers must
     * match this order; the body keys name them.
     */
    public NXToyGetCountryRequest(int mcc, int mnc) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getCountry.nx");

        HashMap<String, Object> body = new HashMap<>();
        body.put("mnc", mnc);
        body.put("mcc", mcc);

        super.setMessageBody(body);
        super.setResultClass(NXToyCountryResult.class);
    }
}
