/*
 * Builds a POST to /sdk/unregisterSVC.nx with no message body, using the auth credential the
 * session manager returns at construction time and NXToyCryptoType.NPSN for both crypto arguments,
 * and parses the reply into NXToyUnregisterSVCResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.auth.result.NXToyUnregisterSVCResult;

public class NXToyUnregisterSVCRequest extends NXToyBoltRequest {
    public NXToyUnregisterSVCRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/unregisterSVC.nx");

        super.setResultClass(NXToyUnregisterSVCResult.class);
    }
}
