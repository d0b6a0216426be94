package com.callalin.platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the analytics servers, added to a {@link PlatformServerStandIn}: the analytics
 * log collector (a POSTed JSON array of logs) and the signal SDK's api/create_sig, api/raw and
 * api/error. What they receive is kept in memory for tests to read.
 */
public class AnalyticsEndpoints {
    public static final String LOG_COLLECTOR = "/nxlog";
    public static final String CREATE_SIG = "/api/create_sig";
    public static final String RAW = "/api/raw";
    public static final String ERROR = "/api/error";

    private final List<JsonObject> logs = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final List<JsonObject> events = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final List<JsonObject> errors = Collections.synchronizedList(new ArrayList<JsonObject>());

    public AnalyticsEndpoints(PlatformServerStandIn server) {
        server.json(LOG_COLLECTOR, this::collectLogs);
        server.json(CREATE_SIG, this::createSignature);
        server.json(RAW, this::collectEvents);
        server.json(ERROR, this::collectError);
    }

    /** Each element of the bulk array is one log. */
    private JsonObject collectLogs(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        JsonArray items = call.body.getAsJsonArray("items");
        if (items == null) {
            throw new PlatformServerStandIn.Failure(400, "a JSON array of logs is expected");
        }
        for (JsonElement item : items) {
            logs.add(item.getAsJsonObject());
        }
        return new JsonObject();
    }

    /** The signature is derived from the api key and the device id it is asked for. */
    private JsonObject createSignature(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        String apiKey = PlatformServerStandIn.string(call.body, "api_key");
        String deviceId = PlatformServerStandIn.string(call.body, "nexon_device_id");
        if (apiKey.isEmpty() || deviceId.isEmpty()) {
            throw new PlatformServerStandIn.Failure(400, "api_key and nexon_device_id are required");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("sig", signatureOf(apiKey, deviceId));
        return answer;
    }

    /** {"nxa", "nxenv", "e": [event...], "nxv"}: each element of "e" is one event. */
    private JsonObject collectEvents(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        JsonArray batch = call.body.getAsJsonArray("e");
        if (batch == null) {
            throw new PlatformServerStandIn.Failure(400, "an event batch is expected");
        }
        for (JsonElement event : batch) {
            events.add(event.getAsJsonObject());
        }
        return new JsonObject();
    }

    private JsonObject collectError(PlatformServerStandIn.Call call) {
        errors.add(call.body);
        return new JsonObject();
    }

    public static String signatureOf(String apiKey, String deviceId) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((apiKey + ":" + deviceId).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                hex.append(String.format("%02x", digest[i] & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public List<JsonObject> logs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    public List<JsonObject> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public List<JsonObject> errors() {
        synchronized (errors) {
            return new ArrayList<>(errors);
        }
    }
}
