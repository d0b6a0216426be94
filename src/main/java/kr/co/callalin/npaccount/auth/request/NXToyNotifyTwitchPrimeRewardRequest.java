/*
 * Builds a POST to /sdk/twitch/prime/notify.nx that reports an access token and an offer ID, using
 * the session credential and NPSN crypto. The reply is read as the generic NXToyResult rather than
 * a dedicated result type.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

public class NXToyNotifyTwitchPrimeRewardRequest extends NXToyBoltRequest {
    public NXToyNotifyTwitchPrimeRewardRequest(final String accessToken, final String offerId) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/twitch/prime/notify.nx");

        HashMap<String, Object> bodyArguments = new HashMap<>();
        // The accessToken parameter is sent under the key "token", so the server-side field name
        // differs from the parameter name.
        bodyArguments.put("token", accessToken);
        bodyArguments.put("offerId", offerId);
        super.setMessageBody(bodyArguments);

        super.setResultClass(NXToyResult.class);
    }
}
