package kr.co.callalin.npaccount.board.request;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyCommunityRequest;

import kr.co.callalin.npaccount.board.result.NXToyGetCommunityResult;

/**
 * Asks the community server for the game's whole community (its alias and home) by the service's
 * client id. GET /api/v1/community/{clientId}/communityInfo?countryCode=..
 */
public class NXToyGetCommunityRequest extends NXToyCommunityRequest {

    public NXToyGetCommunityRequest(String serviceClientId, String countryCode) {
        super();

        super.setMethod(NXToyRequestMethod.GET);
        // The client id becomes a path segment and the country code is appended unchanged, e.g.
        // ".../abc/communityInfo?countryCode=KR".
        super.addPathToHttpURL(COMMUNITY_API_PATH + "/" + serviceClientId + "/communityInfo" + "?countryCode=" + countryCode);
        super.setResultClass(NXToyGetCommunityResult.class);
    }
}
