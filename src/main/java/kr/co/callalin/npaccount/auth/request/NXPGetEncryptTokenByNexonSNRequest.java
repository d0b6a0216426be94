/*
 * Builds a POST request to /sdk/getEncryptTokenByNexonSN.nx that has no message body, so the
 * session's auth credential is the only per-user input it carries. It uses NPSN crypto in both
 * directions and parses the reply as NXPGetEncryptTokenByNexonSNResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.auth.result.NXPGetEncryptTokenByNexonSNResult;

public class NXPGetEncryptTokenByNexonSNRequest extends NXToyBoltRequest {
    public NXPGetEncryptTokenByNexonSNRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getEncryptTokenByNexonSN.nx");

        super.setResultClass(NXPGetEncryptTokenByNexonSNResult.class);
    }
}
