/*
 * Builds the createMetaInfo call. The body holds npsn, world id, character id and, when given, the
 * meta map, and the reply is parsed as NXPGameMetaInfoResult.
 */
package kr.co.callalin.npaccount.games.request;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult;

public class NXPCreateMetaInfoRequest extends NXPToyGamesRequest {

    public NXPCreateMetaInfoRequest(String npsn, String worldId, String characterId, Map<String, String> meta) {

        Map<String, Object> messageBody = new HashMap<>();

        messageBody.put("npsn", npsn);
        messageBody.put("worldId", worldId);
        messageBody.put("characterId", characterId);

        // A null meta leaves the key out of the body instead of sending a null value.
        if (meta != null) {
            messageBody.put("meta", meta);
        }

        super.setMessageBody(messageBody);
        super.setResultClass(NXPGameMetaInfoResult.class);

    }

    @Override
    protected String getEndPoint() {
        // The base constructor appends this to /toy/sdk/games/, giving
        // /toy/sdk/games/createMetaInfo.
        return "createMetaInfo";
    }

}
