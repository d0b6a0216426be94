/*
 * Builds the getMetaInfoListByNpsns call, sending the given npsn list as the only body field and
 * reading the reply as NXPGameMetaInfoListResult.
 */
package kr.co.callalin.npaccount.games.request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoListResult;

public class NXPGetMetaInfoListByNpsnsRequest extends NXPToyGamesRequest {

    public NXPGetMetaInfoListByNpsnsRequest(List<String> npsns) {

        Map<String, Object> messageBody = new HashMap<>();

        // The list is put in as given, so a null or empty list goes into the body unchanged.
        messageBody.put("npsns", npsns);

        super.setMessageBody(messageBody);
        super.setResultClass(NXPGameMetaInfoListResult.class);

    }

    @Override
    protected String getEndPoint() {
        return "getMetaInfoListByNpsns";
    }


}
