/*
 * Builds the POST request to /sdk/twitch/prime/getOffers.nx that sends one gameId and parses the
 * reply as NXPToyTwitchPrimeOffersResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXPToyTwitchPrimeOffersResult;

public class NXToyGetTwitchPrimeOffersRequest extends NXToyBoltRequest {

    public NXToyGetTwitchPrimeOffersRequest(String gameId) {

        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        setMethod(NXToyRequestMethod.POST);

        addPathToHttpURL("/sdk/twitch/prime/getOffers.nx");

        HashMap<String, Object> reqArgs = new HashMap<>();
        // gameId is put unchecked, so a null value is passed on to setMessageBody as a null map
        // entry.
        reqArgs.put("gameId", gameId);

        setMessageBody(reqArgs);

        setResultClass(NXPToyTwitchPrimeOffersResult.class);
    }
}
