/*
 * Builds a GET request for a community's info, pointing at a board or a thread by id, and tells
 * the base request to parse the reply into NXToyGetCommunityResult.
 */
package kr.co.callalin.npaccount.board.request;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyCommunityRequest;

import kr.co.callalin.npaccount.board.result.NXToyGetCommunityResult;

public class NXToyGetCommunityInfoRequest extends NXToyCommunityRequest {
    public static final String COMMUNITY_API_PATH = "/api/v1/";

    public NXToyGetCommunityInfoRequest(String type, String id, String countryCode) {
        super();

        super.setMethod(NXToyRequestMethod.GET);
        // Only the exact type "board" picks board/; any other value picks thread/, and a null type
        // throws. Example: "board", "12", "KR" yield
        // /api/v1/board/12/communityInfo?countryCode=KR.
        super.addPathToHttpURL(COMMUNITY_API_PATH + (type.equals("board") ? "board/" :
                "thread/") + id + "/communityInfo" + "?countryCode=" + countryCode);
        super.setResultClass(NXToyGetCommunityResult.class);
    }
}
