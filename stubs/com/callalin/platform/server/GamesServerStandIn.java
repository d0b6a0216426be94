package com.callalin.platform.server;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the games API of the Bolt server (game meta info), which can't be had here, on a
 * {@link PlatformServerStandIn}. Bolt paths with NPSN crypto both ways, for a signed-in caller:
 *
 *   /toy/sdk/games/createMetaInfo          {npsn, worldId, characterId, meta}: stores (replaces) the
 *                                          caller's meta info for that world and character
 *   /toy/sdk/games/getMetaInfo             {npsn, worldId, characterId}: the stored entry, or no
 *                                          result when there is none
 *   /toy/sdk/games/deleteMetaInfo          {npsn, worldId, characterId}: removes it
 *   /toy/sdk/games/getMetaInfoListByNpsns  {npsns:[...]}: contents {npsn: [entries]} for each npsn
 *
 * A caller may only write its own npsn's entries.
 */
public class GamesServerStandIn {
    private final PlatformServerStandIn server;
    /** npsn -> "worldId/characterId" -> entry */
    private final Map<String, Map<String, JsonObject>> entries = new ConcurrentHashMap<>();

    public GamesServerStandIn(PlatformServerStandIn server) {
        this.server = server;
        server.bolt("/toy/sdk/games/createMetaInfo", NXToyCryptoType.NPSN, NXToyCryptoType.NPSN, this::create);
        server.bolt("/toy/sdk/games/getMetaInfo", NXToyCryptoType.NPSN, NXToyCryptoType.NPSN, this::get);
        server.bolt("/toy/sdk/games/deleteMetaInfo", NXToyCryptoType.NPSN, NXToyCryptoType.NPSN, this::delete);
        server.bolt("/toy/sdk/games/getMetaInfoListByNpsns", NXToyCryptoType.NPSN, NXToyCryptoType.NPSN, this::list);
    }

    private String ownNpsn(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        server.requireSignedIn(call);
        String npsn = PlatformServerStandIn.string(call.body, "npsn");
        if (!npsn.equals(Long.toString(call.npsn))) {
            throw new PlatformServerStandIn.Failure(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "not the caller's npsn");
        }
        return npsn;
    }

    private static String slot(PlatformServerStandIn.Call call) {
        return PlatformServerStandIn.string(call.body, "worldId") + "/" + PlatformServerStandIn.string(call.body, "characterId");
    }

    private JsonObject create(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        String npsn = ownNpsn(call);
        JsonObject entry = new JsonObject();
        entry.addProperty("npsn", npsn);
        entry.addProperty("worldId", PlatformServerStandIn.string(call.body, "worldId"));
        entry.addProperty("characterId", PlatformServerStandIn.string(call.body, "characterId"));
        JsonElement meta = call.body.get("meta");
        entry.add("meta", meta == null ? new JsonObject() : meta.deepCopy());
        entries.computeIfAbsent(npsn, n -> new ConcurrentHashMap<>()).put(slot(call), entry);
        return entry.deepCopy();
    }

    private JsonObject get(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        String npsn = ownNpsn(call);
        JsonObject entry = entries.getOrDefault(npsn, new ConcurrentHashMap<>()).get(slot(call));
        return entry == null ? null : entry.deepCopy();
    }

    private JsonObject delete(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        String npsn = ownNpsn(call);
        Map<String, JsonObject> own = entries.get(npsn);
        if (own != null) {
            own.remove(slot(call));
        }
        return new JsonObject();
    }

    private JsonObject list(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        server.requireSignedIn(call);
        JsonObject contents = new JsonObject();
        JsonArray npsns = call.body.getAsJsonArray("npsns");
        for (JsonElement npsn : npsns) {
            JsonArray list = new JsonArray();
            for (JsonObject entry : entries.getOrDefault(npsn.getAsString(), new ConcurrentHashMap<>()).values()) {
                list.add(entry.deepCopy());
            }
            contents.add(npsn.getAsString(), list);
        }
        JsonObject result = new JsonObject();
        result.add("contents", contents);
        return result;
    }
}
