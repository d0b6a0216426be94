/*
 * Builds a POST to /sdk/validateMGToken.nx with the given mgToken as the only body entry, and
 * parses the reply into NXToyValidateMGTokenResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyValidateMGTokenResult;

public class NXToyValidateMGTokenRequest extends NXToyBoltRequest {
    public NXToyValidateMGTokenRequest(String mgToken) {
        // Both crypto arguments are COMMON here, while most requests in these files use NPSN; the
        // credential is read from the session singleton when the constructor runs.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/validateMGToken.nx");

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("mgToken", mgToken);
        super.setMessageBody(body);
        super.setResultClass(NXToyValidateMGTokenResult.class);
    }
}
