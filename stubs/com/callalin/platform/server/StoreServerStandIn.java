package com.callalin.platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the store's stamp server, which can't be had here: the endpoints of the store
 * requests (com.callalin.platform.store.billing.request), on a {@link PlatformServerStandIn}.
 * Answers are flat JSON ({"errorCode":0, ...fields}) derived from the request: stamp ids, tokens
 * and the encrypted user id are hashes of what the request sent. What later calls read back (the
 * stamps issued, purchased and finished, the linked subscriptions) is kept in memory.
 *
 * A stamp is issued for a user and product; /sdk/v1/purchase accepts only purchase data (base64
 * JSON of product_id, payload and the store receipt) for that stamp's product, whose payload is the
 * stamp (or empty for a promotion), and whose receipt no other stamp used; only then does the stamp
 * get its token. Every call needs the store's X-Toy-Ticket header.
 */
public class StoreServerStandIn {
    public static final int INVALID_PARAMETER = 28001;
    public static final int NOT_FOUND_STAMP_ID = 24706;
    public static final int INVALID_PURCHASE_DATA = 29009;
    public static final int ALREADY_USED_RECEIPT = 29015;
    public static final int INVALID_SUBSCRIPTION_ID = 29023;

    private static final class Stamp {
        final String id;
        final String userId;
        final String productId;
        final String servicePayload;
        final String stampPayload;
        volatile String token;
        volatile String receipt;
        volatile boolean finished;

        Stamp(String id, String userId, String productId, String servicePayload, String stampPayload) {
            this.id = id;
            this.userId = userId;
            this.productId = productId;
            this.servicePayload = servicePayload;
            this.stampPayload = stampPayload;
        }
    }

    private final Map<String, Stamp> stamps = new ConcurrentHashMap<>();
    /** subscription id -> its stamp; linked ones have a receipt and a key. */
    private final Map<String, Stamp> subscriptions = new ConcurrentHashMap<>();
    private final Map<String, String> subscriptionKeys = new ConcurrentHashMap<>();
    /** Item codes the user's country may not buy (none unless a test adds some). */
    private final Set<String> notSoldInCountry = ConcurrentHashMap.newKeySet();
    private final AtomicInteger issued = new AtomicInteger();

    public StoreServerStandIn(PlatformServerStandIn server) {
        server.json("/sdk/v1/enter", this::enter);
        server.json("/sdk/v1/issue", this::issue);
        server.json("/sdk/v1/purchase", this::purchase);
        server.json("/sdk/v1/subscription/issue", this::subscriptionIssue);
        server.json("/sdk/v1/subscription/link", this::subscriptionLink);
        server.json("/sdk/v1/restore", this::restore);
        server.json("/sdk/v1/subscriptions", this::subscriptions);
        server.json("/sdk/v1/check/country", this::checkCountry);
        server.json("/api/v1/finish", this::finish);
    }

    public void doNotSellInCountry(String itemCode) {
        notSoldInCountry.add(itemCode);
    }

    /** Whether the stamp with this token was finished (/api/v1/finish). */
    public boolean isFinished(String stampToken) {
        Stamp stamp = byToken(stampToken);
        return stamp != null && stamp.finished;
    }

    // ---- endpoints -------------------------------------------------------------------------

    /** The store's settings for the client; there is no Play public key here (nothing checks one). */
    private JsonObject enter(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        Map<String, String> query = query(call);
        require(call, query.get("market_type"), query.get("client_id"), query.get("package_name"));
        JsonObject answer = ok();
        answer.addProperty("public_key_data", "");
        return answer;
    }

    private JsonObject issue(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        Stamp stamp = newStamp(call, "st", "stamp_payload");
        stamps.put(stamp.id, stamp);
        JsonObject answer = ok();
        answer.addProperty("stamp_id", stamp.id);
        answer.addProperty("enc_user_id", hash("user:" + stamp.userId));
        answer.addProperty("payload", payloadFor(string(call, "market_type"), stamp));
        return answer;
    }

    private JsonObject purchase(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        String stampId = string(call, "stamp_id");
        require(call, stampId, string(call, "purchase_data"));
        Stamp stamp = stamps.get(stampId);
        if (stamp == null) {
            throw new PlatformServerStandIn.Failure(NOT_FOUND_STAMP_ID, "can not find stamp id");
        }
        String receipt = checkPurchaseData(call, stamp);
        synchronized (this) {
            if (stamp.token == null) {
                stamp.receipt = receipt;
                stamp.token = "stk." + hash("token:" + stamp.id + ":" + receipt);
            }
        }
        JsonObject answer = ok();
        answer.addProperty("stamp_id", stamp.id);
        answer.addProperty("stamp_token", stamp.token);
        return answer;
    }

    private JsonObject subscriptionIssue(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        Stamp stamp = newStamp(call, "sub", "subscription_payload");
        subscriptions.put(stamp.id, stamp);
        JsonObject answer = ok();
        answer.addProperty("subscription_id", stamp.id);
        answer.addProperty("enc_user_id", hash("user:" + stamp.userId));
        answer.addProperty("payload", stamp.id);
        return answer;
    }

    private JsonObject subscriptionLink(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        String subscriptionId = string(call, "subscription_id");
        require(call, subscriptionId, string(call, "purchase_data"));
        Stamp stamp = subscriptions.get(subscriptionId);
        if (stamp == null) {
            throw new PlatformServerStandIn.Failure(INVALID_SUBSCRIPTION_ID, "invalid subscription id");
        }
        String receipt = checkPurchaseData(call, stamp);
        JsonObject receiptJson = JsonParser.parseString(receipt).getAsJsonObject();
        String orderId = PlatformServerStandIn.string(receiptJson, "orderId");
        int renewal = orderId.indexOf("..");
        stamp.receipt = receipt;
        subscriptionKeys.put(subscriptionId, PlatformServerStandIn.string(receiptJson, "packageName") + ":"
                + (renewal < 0 ? orderId : orderId.substring(0, renewal)));
        JsonObject answer = ok();
        answer.addProperty("subscription_id", subscriptionId);
        answer.addProperty("user_id", stamp.userId);
        return answer;
    }

    /** The user's purchased stamps that are not finished yet. */
    private JsonObject restore(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        String userId = string(call, "user_id");
        require(call, userId, string(call, "market_type"));
        JsonArray list = new JsonArray();
        for (Stamp stamp : stamps.values()) {
            if (stamp.userId.equals(userId) && stamp.token != null && !stamp.finished) {
                JsonObject entry = new JsonObject();
                entry.addProperty("stamp_id", stamp.id);
                entry.addProperty("stamp_token", stamp.token);
                JsonArray productIds = new JsonArray();
                productIds.add(stamp.productId);
                entry.add("product_ids", productIds);
                entry.addProperty("service_payload", stamp.servicePayload);
                entry.addProperty("stamp_payload", stamp.stampPayload);
                list.add(entry);
            }
        }
        JsonObject answer = ok();
        answer.add("restore_stamps", list);
        return answer;
    }

    private JsonObject subscriptions(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        String userId = query(call).get("user_id");
        require(call, userId);
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> key : subscriptionKeys.entrySet()) {
            Stamp stamp = subscriptions.get(key.getKey());
            if (stamp.userId.equals(userId)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("user_id", stamp.userId);
                entry.addProperty("subscription_key", key.getValue());
                entry.addProperty("state", "active");
                entry.addProperty("product_id", stamp.productId);
                list.add(entry);
            }
        }
        JsonObject answer = ok();
        answer.add("subscriptions", list);
        return answer;
    }

    private JsonObject checkCountry(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        String itemCode = string(call, "item_code");
        require(call, string(call, "client_id"), string(call, "user_id"), itemCode);
        JsonObject answer = ok();
        answer.addProperty("is_purchasable", !notSoldInCountry.contains(itemCode));
        return answer;
    }

    private JsonObject finish(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        String token = string(call, "stamp_token");
        require(call, token, string(call, "finish_type"));
        Stamp stamp = byToken(token);
        if (stamp == null) {
            throw new PlatformServerStandIn.Failure(NOT_FOUND_STAMP_ID, "can not find stamp of token");
        }
        stamp.finished = true;
        return ok();
    }

    // ---- helpers -------------------------------------------------------------------------------

    private Stamp newStamp(PlatformServerStandIn.Call call, String prefix, String payloadField) throws PlatformServerStandIn.Failure {
        String userId = string(call, "user_id");
        String productId = string(call, "product_id");
        require(call, userId, productId, string(call, "client_id"), string(call, "market_type"));
        String id = prefix + "." + hash(userId + ":" + productId + ":" + issued.incrementAndGet()).substring(0, 16);
        return new Stamp(id, userId, productId, string(call, "service_payload"), string(call, payloadField));
    }

    /** ONE store gets base64 JSON of the stamp and user (it reformats it); the others the stamp id. */
    private static String payloadFor(String marketType, Stamp stamp) {
        if (!"one".equals(marketType)) {
            return stamp.id;
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("stamp_id", stamp.id);
        payload.addProperty("user_id", stamp.userId);
        return Base64.getEncoder().encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The store receipt in the purchase data, when that data fits the stamp; else a Failure. */
    private String checkPurchaseData(PlatformServerStandIn.Call call, Stamp stamp) throws PlatformServerStandIn.Failure {
        JsonObject data;
        try {
            data = JsonParser.parseString(new String(Base64.getDecoder().decode(string(call, "purchase_data")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new PlatformServerStandIn.Failure(INVALID_PURCHASE_DATA, "invalid purchase data");
        }
        String payload = PlatformServerStandIn.string(data, "payload");
        String receipt = PlatformServerStandIn.string(data, "receipt");
        if (!stamp.productId.equals(PlatformServerStandIn.string(data, "product_id")) || receipt.isEmpty()
                || !(payload.isEmpty() || payload.equals(stamp.id))) {
            throw new PlatformServerStandIn.Failure(INVALID_PURCHASE_DATA, "purchase data does not match the stamp");
        }
        for (Stamp other : stamps.values()) {
            if (other != stamp && receipt.equals(other.receipt)) {
                throw new PlatformServerStandIn.Failure(ALREADY_USED_RECEIPT, "already used receipt");
            }
        }
        return receipt;
    }

    private Stamp byToken(String token) {
        for (Stamp stamp : stamps.values()) {
            if (token != null && token.equals(stamp.token)) {
                return stamp;
            }
        }
        return null;
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", 0);
        answer.addProperty("errorText", "");
        answer.addProperty("errorDetail", "");
        return answer;
    }

    /** Every value must be there, and the call must carry the store's ticket. */
    private static void require(PlatformServerStandIn.Call call, String... values) throws PlatformServerStandIn.Failure {
        String ticket = call.header("X-Toy-Ticket");
        if (ticket == null || !ticket.startsWith("ttc.")) {
            throw new PlatformServerStandIn.Failure(INVALID_PARAMETER, "X-Toy-Ticket is missing");
        }
        for (String value : values) {
            if (value == null || value.isEmpty()) {
                throw new PlatformServerStandIn.Failure(INVALID_PARAMETER, "invalid parameter");
            }
        }
    }

    private static String string(PlatformServerStandIn.Call call, String name) {
        return PlatformServerStandIn.string(call.body, name);
    }

    private static Map<String, String> query(PlatformServerStandIn.Call call) {
        Map<String, String> values = new ConcurrentHashMap<>();
        if (call.query != null) {
            for (String pair : call.query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.substring(0, 32);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
