package com.callalin.platform.server;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the push servers, added to a {@link PlatformServerStandIn}. It keeps the device
 * tokens registered for each user (by the npToken the push server is given; by npsn for the
 * legacy Bolt calls) and each user's push policies, and records the pushes' acks, clicks, upstream
 * taps and logs:
 *
 *   POST /sdk/push/token    {svcID, npToken, ldid, udid, pushToken, country, loc, platform, appId}
 *   GET  /sdk/push/policy   ?svcID&npToken: {push:{policies}, kind:{policies}}; a user with no
 *                           registered token, or no policy set yet, gets NOT_REGISTERED (the
 *                           SDK's NotRegisteredNpsn)
 *   POST /sdk/push/policy   {svcID, npToken, udid, platform, push:{key:bool}, kind:{key:bool}}
 *   POST /sdk/push/ack, /sdk/push/click, /sdk/push/upstream, /client.all (push log)
 *   Bolt /sdk/registerPush.nx, /sdk/unregisterPush.nx, /sdk/onPush.nx, /sdk/offPush.nx {pushKey}
 */
public class PushEndpoints {
    public static final int NOT_REGISTERED = 93204;
    private static final int PARAMETER_INVALID = 93205;

    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> policies = new ConcurrentHashMap<>();
    private final Map<Long, Boolean> legacyPushOn = new ConcurrentHashMap<>();
    private final List<JsonObject> acks = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final List<JsonObject> clicks = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final List<JsonObject> upstreams = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final List<JsonObject> logs = Collections.synchronizedList(new ArrayList<JsonObject>());

    public PushEndpoints(PlatformServerStandIn server) {
        server.json("/sdk/push/token", this::registerToken);
        server.json("/sdk/push/policy", this::policy);
        server.json("/sdk/push/ack", call -> record(call, "pushId", acks));
        server.json("/sdk/push/click", call -> record(call, "pushID", clicks));
        server.json("/sdk/push/upstream", call -> record(call, "pushID", upstreams));
        server.json("/client.all", call -> record(call, "type", logs));
        server.bolt("/sdk/registerPush.nx", NXToyCryptoType.COMMON, NXToyCryptoType.COMMON, this::registerLegacy);
        server.bolt("/sdk/unregisterPush.nx", NXToyCryptoType.COMMON, NXToyCryptoType.NONE, this::unregister);
        server.bolt("/sdk/onPush.nx", NXToyCryptoType.NPSN, NXToyCryptoType.NPSN, call -> switchLegacy(call, true));
        server.bolt("/sdk/offPush.nx", NXToyCryptoType.NPSN, NXToyCryptoType.NPSN, call -> switchLegacy(call, false));
    }

    /** The device token registered for the user with this npToken (push server) or npsn (Bolt), or null. */
    public String tokenOf(String npToken) {
        return tokens.get(npToken);
    }

    public String tokenOf(long npsn) {
        return tokens.get("npsn:" + npsn);
    }

    public List<JsonObject> acks() {
        return new ArrayList<>(acks);
    }

    public List<JsonObject> clicks() {
        return new ArrayList<>(clicks);
    }

    public List<JsonObject> upstreams() {
        return new ArrayList<>(upstreams);
    }

    private JsonObject registerToken(PlatformServerStandIn.Call call) {
        String pushToken = PlatformServerStandIn.string(call.body, "pushToken");
        if (pushToken.isEmpty()) {
            return answer(PARAMETER_INVALID, "pushToken is missing");
        }
        String npToken = PlatformServerStandIn.string(call.body, "npToken");
        tokens.put(npToken.isEmpty() ? "udid:" + PlatformServerStandIn.string(call.body, "udid") : npToken, pushToken);
        return answer(0, "");
    }

    private JsonObject policy(PlatformServerStandIn.Call call) {
        if (call.body.size() == 0) {
            String npToken = queryValue(call.query, "npToken");
            JsonObject stored = policies.get(npToken);
            if (!tokens.containsKey(npToken) || stored == null) {
                return answer(NOT_REGISTERED, "no push token or policy is registered for this user");
            }
            JsonObject result = answer(0, "");
            result.add("push", wrap(stored.getAsJsonObject("push")));
            result.add("kind", wrap(stored.getAsJsonObject("kind")));
            return result;
        }
        String npToken = PlatformServerStandIn.string(call.body, "npToken");
        if (!tokens.containsKey(npToken)) {
            return answer(NOT_REGISTERED, "no push token is registered for this user");
        }
        JsonObject stored = policies.computeIfAbsent(npToken, k -> defaultPolicies());
        for (String section : new String[]{"push", "kind"}) {
            JsonObject changes = call.body.getAsJsonObject(section);
            if (changes == null) {
                continue;
            }
            for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
                JsonObject policy = stored.getAsJsonObject(section).getAsJsonObject(change.getKey());
                if (policy == null) {
                    policy = new JsonObject();
                    policy.addProperty("name", change.getKey());
                    stored.getAsJsonObject(section).add(change.getKey(), policy);
                }
                policy.addProperty("enable", change.getValue().getAsBoolean());
            }
        }
        return answer(0, "");
    }

    private JsonObject record(PlatformServerStandIn.Call call, String requiredKey, List<JsonObject> into) {
        if (PlatformServerStandIn.string(call.body, requiredKey).isEmpty()) {
            return answer(PARAMETER_INVALID, requiredKey + " is missing");
        }
        into.add(call.body);
        return answer(0, "");
    }

    private JsonObject registerLegacy(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        String pushKey = PlatformServerStandIn.string(call.body, "pushKey");
        if (pushKey.isEmpty()) {
            throw new PlatformServerStandIn.Failure(PARAMETER_INVALID, "pushKey is missing");
        }
        tokens.put("npsn:" + call.npsn, pushKey);
        return new JsonObject();
    }

    /** Forgets the token wherever it is registered. */
    private JsonObject unregister(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        String pushKey = PlatformServerStandIn.string(call.body, "pushKey");
        if (pushKey.isEmpty()) {
            throw new PlatformServerStandIn.Failure(PARAMETER_INVALID, "pushKey is missing");
        }
        tokens.values().removeIf(pushKey::equals);
        return new JsonObject();
    }

    private JsonObject switchLegacy(PlatformServerStandIn.Call call, boolean on) throws PlatformServerStandIn.Failure {
        if (!PlatformServerStandIn.string(call.body, "pushKey").equals(tokenOf(call.npsn))) {
            throw new PlatformServerStandIn.Failure(NOT_REGISTERED, "the push key is not registered for this user");
        }
        legacyPushOn.put(call.npsn, on);
        JsonObject result = new JsonObject();
        result.addProperty("status", on ? "on" : "off");
        result.addProperty("createdAt", Long.toString(System.currentTimeMillis()));
        return result;
    }

    private static JsonObject defaultPolicies() {
        JsonObject push = new JsonObject();
        push.add("1", policyOf("ad", false));
        push.add("2", policyOf("night", false));
        JsonObject stored = new JsonObject();
        stored.add("push", push);
        stored.add("kind", new JsonObject());
        return stored;
    }

    private static JsonObject policyOf(String name, boolean enable) {
        JsonObject policy = new JsonObject();
        policy.addProperty("enable", enable);
        policy.addProperty("name", name);
        return policy;
    }

    private static JsonObject wrap(JsonObject policies) {
        JsonObject section = new JsonObject();
        section.add("policies", policies.deepCopy());
        return section;
    }

    private static String queryValue(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return "";
    }

    private static JsonObject answer(int errorCode, String errorText) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", errorCode);
        answer.addProperty("errorText", errorText);
        answer.addProperty("errorDetail", errorText);
        return answer;
    }
}
