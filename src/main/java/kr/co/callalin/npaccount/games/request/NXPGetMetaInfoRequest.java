/*
 * Builds the getMetaInfo call, which looks up one character's meta info by npsn, world id and
 * character id. The reply is parsed as NXPGameMetaInfoResult.
 */
package kr.co.callalin.npaccount.games.request;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult;

public class NXPGetMetaInfoRequest extends NXPToyGamesRequest {

    public NXPGetMetaInfoRequest(String npsn, String worldId, String characterId) {

        Map<String, Object> messageBody = new HashMap<>();

        // Same body keys as the create and delete requests, but no meta map is sent.
        messageBody.put("npsn", npsn);
        messageBody.put("worldId", worldId);
        messageBody.put("characterId", characterId);

        super.setMessageBody(messageBody);
        super.setResultClass(NXPGameMetaInfoResult.class);

    }

    @Override
    protected String getEndPoint() {
        // Resolves to /toy/sdk/games/getMetaInfo.
        return "getMetaInfo";
    }

}
