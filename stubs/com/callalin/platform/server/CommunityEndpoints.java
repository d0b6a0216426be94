package com.callalin.platform.server;

import com.google.gson.JsonObject;

/**
 * Stand-in for the community server, added to a {@link PlatformServerStandIn}: the community
 * info the community manager asks for, by the service's client id
 * (GET /api/v1/community/{clientId}/communityInfo) or by one of its boards or threads
 * (GET /api/v1/{board|thread}/{id}/communityInfo). Each answers the community's alias and home
 * (banners and threads) as its operators set them with {@link #setCommunity}; a call without a
 * countryCode is refused with the community's invalid-parameter code.
 */
public class CommunityEndpoints {
    public static final String API = "/api/v1/";

    /** The server's own code for a bad parameter (the SDK shifts it into its community range). */
    public static final int INVALID_PARAMETER = 1;

    private final PlatformServerStandIn server;
    private volatile JsonObject community;

    public CommunityEndpoints(PlatformServerStandIn server) {
        this.server = server;
    }

    /** The game's community: its alias (the first path segment of its pages) and its home. */
    public void setCommunity(String clientId, String alias, JsonObject home) {
        JsonObject info = new JsonObject();
        info.addProperty("alias", alias);
        info.add("home", home.deepCopy());
        community = info;
        server.json(communityPath(clientId), this::communityInfo);
    }

    /** A board (type "board") or thread (type "thread") of the community that can be asked for by id. */
    public void addPage(String type, long id) {
        server.json(pagePath(type, id), this::communityInfo);
    }

    public static String communityPath(String clientId) {
        return API + "community/" + clientId + "/communityInfo";
    }

    public static String pagePath(String type, long id) {
        return API + type + "/" + id + "/communityInfo";
    }

    private JsonObject communityInfo(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        String countryCode = queryParameter(call.query, "countryCode");
        if (countryCode.isEmpty()) {
            throw new PlatformServerStandIn.Failure(INVALID_PARAMETER, "countryCode is required");
        }
        JsonObject answer = community.deepCopy();
        answer.addProperty("errorCode", 0);
        answer.addProperty("errorText", "");
        answer.addProperty("errorDetail", "");
        return answer;
    }

    private static String queryParameter(String query, String name) {
        if (query == null) {
            return "";
        }
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0 && pair.substring(0, equals).equals(name)) {
                return pair.substring(equals + 1);
            }
        }
        return "";
    }
}
