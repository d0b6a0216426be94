package com.callalin.platform.server;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the promotion servers, added to a {@link PlatformServerStandIn}: banner groups (as
 * their operators set them with {@link #setBanners}) and their click counts, and the YouTube reward
 * event's Google Play Games links (one player per signed-in npsn).
 */
public class PromotionEndpoints {
    private final PlatformServerStandIn server;
    private final Map<Integer, JsonArray> banners = new HashMap<>();
    private final List<JsonObject> clicks = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final Map<Long, JsonObject> linkedPlayers = new HashMap<>();

    public PromotionEndpoints(PlatformServerStandIn server) {
        this.server = server;
        server.bolt("/sdk/getBannerList.nx", NXToyCryptoType.COMMON, NXToyCryptoType.COMMON, this::getBannerList);
        server.bolt("/sdk/incrBannerClickCount.nx", NXToyCryptoType.COMMON, NXToyCryptoType.COMMON, this::incrBannerClickCount);
        server.bolt("/toy/sdk/getGooglePlayerInfo", NXToyCryptoType.NPSN, NXToyCryptoType.NPSN, this::getGooglePlayerInfo);
        server.bolt("/toy/sdk/linkGooglePlayerInfo", NXToyCryptoType.NPSN, NXToyCryptoType.NPSN, this::linkGooglePlayerInfo);
        server.bolt("/toy/sdk/unlinkGooglePlayerInfo", NXToyCryptoType.NPSN, NXToyCryptoType.NPSN, this::unlinkGooglePlayerInfo);
    }

    public synchronized void setBanners(int groupCode, JsonArray bannerList) {
        banners.put(groupCode, bannerList.deepCopy());
    }

    /** The clicks counted so far: {groupCode, bannerSN, kind}. */
    public List<JsonObject> clicks() {
        return new ArrayList<>(clicks);
    }

    public synchronized JsonObject linkedPlayer(long npsn) {
        return linkedPlayers.get(npsn);
    }

    private synchronized JsonObject getBannerList(PlatformServerStandIn.Call call) {
        JsonArray list = banners.get(call.body.get("groupCode").getAsInt());
        JsonObject answer = new JsonObject();
        answer.add("bannerList", list == null ? new JsonArray() : list.deepCopy());
        return answer;
    }

    private JsonObject incrBannerClickCount(PlatformServerStandIn.Call call) {
        clicks.add(call.body.deepCopy());
        return new JsonObject();
    }

    private synchronized JsonObject getGooglePlayerInfo(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        server.requireSignedIn(call);
        JsonObject player = linkedPlayers.get(call.npsn);
        return player == null ? new JsonObject() : player.deepCopy();
    }

    /** The player gets the name the server keeps for it: its id's "Gamer" name. */
    private synchronized JsonObject linkGooglePlayerInfo(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        server.requireSignedIn(call);
        String playerId = PlatformServerStandIn.string(call.body, "playerId");
        if (playerId.isEmpty() || PlatformServerStandIn.string(call.body, "pkgName").isEmpty()) {
            throw new PlatformServerStandIn.Failure(400, "playerId and pkgName are required");
        }
        JsonObject player = new JsonObject();
        player.addProperty("playerId", playerId);
        player.addProperty("displayName", "Gamer-" + playerId);
        player.addProperty("linkType", PlatformServerStandIn.string(call.body, "linkType"));
        linkedPlayers.put(call.npsn, player);
        JsonObject answer = new JsonObject();
        answer.addProperty("displayName", player.get("displayName").getAsString());
        return answer;
    }

    private synchronized JsonObject unlinkGooglePlayerInfo(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        server.requireSignedIn(call);
        JsonObject player = linkedPlayers.get(call.npsn);
        if (player == null || !player.get("playerId").getAsString().equals(PlatformServerStandIn.string(call.body, "playerId"))) {
            throw new PlatformServerStandIn.Failure(404, "this player is not linked");
        }
        linkedPlayers.remove(call.npsn);
        return new JsonObject();
    }
}
