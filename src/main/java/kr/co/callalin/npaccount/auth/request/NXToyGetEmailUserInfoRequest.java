/*
 * Calls /auth/me.nx without payload crypto, sending the given token as a Bearer Authorization
 * header, and maps the reply to NXToyEmailUserInfoResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyEmailUserInfoResult;

public class NXToyGetEmailUserInfoRequest extends NXToyBoltRequest {

    public NXToyGetEmailUserInfoRequest(String npToken) {
        // NONE is used for both crypto types, and no body is set; the header alone carries the
        // token.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NONE, NXToyCryptoType.NONE);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/auth/me.nx");
        HashMap<String, String> params = new HashMap<>();

        // The token is joined as is, so a null npToken yields the literal header value "Bearer
        // null".
        params.put("Authorization", "Bearer " + npToken);
        super.putMessageHeader(params);

        super.setResultClass(NXToyEmailUserInfoResult.class);
    }
}
