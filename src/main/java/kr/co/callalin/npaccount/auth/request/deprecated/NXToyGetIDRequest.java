/*
 * Builds a POST to /sdk/getID.nx with no message body, using the session's auth credential and
 * COMMON crypto for both arguments, and maps the reply to NXToyClientIDResult.
 */
package kr.co.callalin.npaccount.auth.request.deprecated;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.auth.result.NXToyClientIDResult;

public class NXToyGetIDRequest extends NXToyBoltRequest {
    public NXToyGetIDRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getID.nx");
        super.setResultClass(NXToyClientIDResult.class);
    }
}
