/*
 * Defines a V2 POST request with no message body that deletes login history for the session's
 * credential. The request is addressed through getEndPoint instead of a URL path, and the reply is
 * parsed as the plain NXToyResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

public class NXPDeleteLoginHistoryRequest extends NXToyBoltV2Request {

    public NXPDeleteLoginHistoryRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        super.setMethod(NXToyRequestMethod.POST);

        super.setResultClass(NXToyResult.class);
    }

    @Override
    protected String getEndPoint() {
        // This bare name is the only thing that sets which operation the V2 request calls.
        return "deleteLoginHistory";
    }
}
