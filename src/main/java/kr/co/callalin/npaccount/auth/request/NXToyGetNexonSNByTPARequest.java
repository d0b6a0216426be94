/*
 * Builds the POST request to /sdk/getNexonSNByTPA.nx from a tpaToken and tpaState pair. It shares
 * NXToyNexonSNResult as its reply type with the NXKLogin request.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;

public class NXToyGetNexonSNByTPARequest extends NXToyBoltRequest {

    public NXToyGetNexonSNByTPARequest(String tpaToken, String tpaState) {

        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.COMMON,
                NXToyCryptoType.COMMON);

        setMethod(NXToyRequestMethod.POST);

        addPathToHttpURL("/sdk/getNexonSNByTPA.nx");

        HashMap<String, Object> reqArgs = new HashMap<>();
        // Both values are put as given, with no null check, unlike the optional fields of the
        // membership-ID request.
        reqArgs.put("tpaToken", tpaToken);
        reqArgs.put("tpaState", tpaState);

        setMessageBody(reqArgs);

        setResultClass(NXToyNexonSNResult.class);
    }
}
