/*
 * Builds the POST request to /sdk/getUserSecurityInfo.nx, taking its body from a
 * UserSecurityInfoOptionalBodyInterface provider. The reply is parsed as
 * NXToyGetUserSecurityInfoResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.auth.request.model.UserSecurityInfoOptionalBodyInterface;
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult;

public class NXToyGetUserSecurityInfoRequest extends NXToyBoltRequest {

    public NXToyGetUserSecurityInfoRequest(UserSecurityInfoOptionalBodyInterface userSecurityInfoBodyProvider){

        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        setMethod(NXToyRequestMethod.POST);

        addPathToHttpURL("/sdk/getUserSecurityInfo.nx");

        // The provider alone decides the body contents; a null provider throws
        // NullPointerException here, before setResultClass runs.
        super.setMessageBody(userSecurityInfoBodyProvider.getUserSecurityInfoBody());

        setResultClass(NXToyGetUserSecurityInfoResult.class);

    }
}
