package com.callalin.platform.server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's Kakao links, added to a {@link PlatformServerStandIn}:
 * linkKakaoIDtoNPSN links the signed-in account (npsn) to a Kakao player, once per player, and
 * unlinkMemIDtoNPSN undoes it, and the server's link of that login type (linkMemIDtoNPSN). The
 * links are kept in memory for tests to read.
 */
public class KakaoEndpoints {
    /** npsn -> the linked Kakao player id. */
    private final Map<Long, String> links = new ConcurrentHashMap<>();

    public KakaoEndpoints(PlatformServerStandIn server) {
        server.bolt("/sdk/linkKakaoIDtoNPSN.nx", com.callalin.core.requestpostman.constants.NXToyCryptoType.NPSN,
                com.callalin.core.requestpostman.constants.NXToyCryptoType.NPSN, call -> {
                    server.requireSignedIn(call);
                    String playerId = PlatformServerStandIn.string(call.body, "memID");
                    if (playerId.isEmpty() || PlatformServerStandIn.string(call.body, "memberKey").isEmpty()) {
                        throw new PlatformServerStandIn.Failure(400, "memID and memberKey are required");
                    }
                    for (Map.Entry<Long, String> link : links.entrySet()) {
                        if (link.getValue().equals(playerId) && link.getKey() != call.npsn) {
                            throw new PlatformServerStandIn.Failure(409, "the Kakao player is linked to another account");
                        }
                    }
                    links.put(call.npsn, playerId);
                    return new JsonObject();
                });
        server.bolt("/sdk/unlinkMemIDtoNPSN.nx", com.callalin.core.requestpostman.constants.NXToyCryptoType.NPSN,
                com.callalin.core.requestpostman.constants.NXToyCryptoType.NPSN, call -> {
                    server.requireSignedIn(call);
                    links.remove(call.npsn);
                    server.unlinkMember(call.npsn, call.body.get("memType").getAsInt());
                    return new JsonObject();
                });
    }

    /** The Kakao player linked to the account, or null. */
    public String linkedPlayer(long npsn) {
        return links.get(npsn);
    }
}
