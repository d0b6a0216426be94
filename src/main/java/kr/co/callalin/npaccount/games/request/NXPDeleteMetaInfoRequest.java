/*
 * Builds the deleteMetaInfo call with npsn, world id and character id in the body. The reply is
 * read as a plain NXToyResult with no payload fields.
 */
package kr.co.callalin.npaccount.games.request;

import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.Map;

public class NXPDeleteMetaInfoRequest extends NXPToyGamesRequest {

    public NXPDeleteMetaInfoRequest(String npsn, String worldId, String characterId) {

        Map<String, Object> messageBody = new HashMap<>();

        messageBody.put("npsn", npsn);
        messageBody.put("worldId", worldId);
        messageBody.put("characterId", characterId);

        super.setMessageBody(messageBody);
        // The base result type lets NXPGames.deleteMetaInfo pass the reply on without a cast.
        super.setResultClass(NXToyResult.class);

    }

    @Override
    protected String getEndPoint() {
        // Resolves to /toy/sdk/games/deleteMetaInfo.
        return "deleteMetaInfo";
    }

}
