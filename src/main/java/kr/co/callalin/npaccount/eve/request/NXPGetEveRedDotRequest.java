/*
 * Builds a POST request that asks the eve service for the red-dot state of the given placements
 * for one character. The constructor reads the npsn and npToken from the current session and puts
 * the npsn into the path template. It puts the token, placement list and character id in the body,
 * and the reply is parsed as NXPEveRedDotResult.
 */
package kr.co.callalin.npaccount.eve.request;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPToyEveRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.eve.result.NXPEveRedDotResult;

public class NXPGetEveRedDotRequest extends NXPToyEveRequest {

    /**
     * The %s takes the session npsn, so an npsn of 12345 gives /eve/api/npsn/12345/reddot.
     */
    public static final String REDDOT_API_PATH = "/eve/api/npsn/%s/reddot";

    public NXPGetEveRedDotRequest(String characterId, List<String> placementIds) {
        final NXToySessionManager session = NXToySessionManager.getInstance();
        // getNpsn is converted with String.valueOf, so a numeric npsn is sent as its decimal text.
        String npsn = String.valueOf(session.getSession().getNpsn());
        String npToken = session.getSession().getNptoken();

        setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL(String.format(REDDOT_API_PATH, npsn));

        Map<String, Object> data = new HashMap<>();
        data.put("npToken", npToken);
        // The whole list is sent under the singular key placementId.
        data.put("placementId", placementIds);
        data.put("characterId", characterId);

        super.setMessageBody(data);
        super.setResultClass(NXPEveRedDotResult.class);
    }
}
