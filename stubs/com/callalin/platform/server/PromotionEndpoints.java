package com.callalin.platform.server;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the promotion servers, added to a {@link PlatformServerStandIn}: banner groups (as
 * their operators set them with {@link #setBanners}) and their click counts, the promotions of
 * placements (a banner list each, {@link #setPromotion}), the Eve red dots of a member's placements
 * (Eve API at the server's base URL, {@link #setEveRedDots}), and the YouTube reward events of a
 * package ({@link #setYoutubeRewardEvents}) with their Google Play Games links (one player per
 * signed-in npsn).
 */
public class PromotionEndpoints {
    private final PlatformServerStandIn server;
    private final Map<Integer, JsonArray> banners = new HashMap<>();
    private final List<JsonObject> clicks = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final Map<Long, JsonObject> linkedPlayers = new HashMap<>();
    private final Map<String, JsonArray> promotions = new HashMap<>();
    private final Map<Long, List<String>> eveRedDots = new HashMap<>();
    private final Map<String, JsonArray> youtubeRewardEvents = new HashMap<>();

    public PromotionEndpoints(PlatformServerStandIn server) {
        this.server = server;
        server.bolt("/sdk/getBannerList.nx", NXToyCryptoType.COMMON, NXToyCryptoType.COMMON, this::getBannerList);
        server.bolt("/sdk/incrBannerClickCount.nx", NXToyCryptoType.COMMON, NXToyCryptoType.COMMON, this::incrBannerClickCount);
        server.bolt("/sdk/getPromotion.nx", NXToyCryptoType.COMMON, NXToyCryptoType.COMMON, this::getPromotion);
        server.bolt("/toy/sdk/getGooglePlayerInfo", NXToyCryptoType.NPSN, NXToyCryptoType.NPSN, this::getGooglePlayerInfo);
        server.bolt("/toy/sdk/linkGooglePlayerInfo", NXToyCryptoType.NPSN, NXToyCryptoType.NPSN, this::linkGooglePlayerInfo);
        server.bolt("/toy/sdk/unlinkGooglePlayerInfo", NXToyCryptoType.NPSN, NXToyCryptoType.NPSN, this::unlinkGooglePlayerInfo);
        server.bolt("/toy/sdk/getYoutubeRewardEventInfos", NXToyCryptoType.COMMON, NXToyCryptoType.COMMON, this::getYoutubeRewardEventInfos);
        server.json("/eve/api/npsn/*/reddot", this::getEveRedDot);
    }

    public synchronized void setBanners(int groupCode, JsonArray bannerList) {
        banners.put(groupCode, bannerList.deepCopy());
    }

    public synchronized void setPromotion(String placementCode, JsonArray bannerList) {
        promotions.put(placementCode, bannerList.deepCopy());
    }

    /** The member's placements that show a red dot now (a member with none set shows none). */
    public synchronized void setEveRedDots(long npsn, List<String> placementIds) {
        eveRedDots.put(npsn, new ArrayList<>(placementIds));
    }

    /** The package's running reward events, each {eUuid, eTitle, pdIds}. */
    public synchronized void setYoutubeRewardEvents(String pkgName, JsonArray events) {
        youtubeRewardEvents.put(pkgName, events.deepCopy());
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

    private synchronized JsonObject getPromotion(PlatformServerStandIn.Call call) {
        JsonArray list = promotions.get(PlatformServerStandIn.string(call.body, "placementCode"));
        JsonObject answer = new JsonObject();
        answer.add("bannerList", list == null ? new JsonArray() : list.deepCopy());
        return answer;
    }

    /** For each placement asked (characterId and placementId list), whether it shows a red dot; the npToken must be the member's. */
    private synchronized JsonObject getEveRedDot(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        long npsn = Long.parseLong(call.path.split("/")[4]);
        if (!server.isTokenOf(npsn, PlatformServerStandIn.string(call.body, "npToken"))) {
            throw new PlatformServerStandIn.Failure(401, "npToken is not valid");
        }
        JsonArray placements = new JsonArray();
        for (JsonElement placementId : call.body.getAsJsonArray("placementId")) {
            JsonObject placement = new JsonObject();
            placement.addProperty("placementId", placementId.getAsString());
            placement.addProperty("reddot", eveRedDots.getOrDefault(npsn, Collections.<String>emptyList()).contains(placementId.getAsString()));
            placements.add(placement);
        }
        JsonObject result = new JsonObject();
        result.addProperty("npsn", String.valueOf(npsn));
        result.addProperty("characterId", PlatformServerStandIn.string(call.body, "characterId"));
        result.add("placements", placements);
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", 0);
        answer.addProperty("errorText", "");
        answer.add("result", result);
        return answer;
    }

    private synchronized JsonObject getYoutubeRewardEventInfos(PlatformServerStandIn.Call call) {
        JsonArray events = youtubeRewardEvents.get(PlatformServerStandIn.string(call.body, "pkgName"));
        JsonObject answer = new JsonObject();
        answer.add("event", events == null ? new JsonArray() : events.deepCopy());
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
