package com.callalin.platform.server;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the platform's servers (Bolt, store, push, mailbox, eve, community, games and the
 * analytics collectors), which can't be had here. One plain HTTP server on 127.0.0.1 and a free
 * port; point the SDK at it with {@link StandInApplicationConfig}.
 *
 * Bolt calls are read the way the request classes write them: the key is the `npsn` header, the
 * `npparams` header is hex of the encrypted JSON that carries npToken and svcID, and the body is
 * encrypted JSON. Each Bolt path has the crypto types that its request class fixes; the answer
 * {"errorCode":0,"errorText":"","errorDetail":"","result":{...}} is encrypted with the request's
 * decrypt type. Answers are derived from the request (ids it sent, tokens it was given); what
 * later calls read back (a sign-in's npsn and token) is kept in memory.
 *
 * Plain JSON calls may send a form-encoded body (the store requests): its fields arrive in
 * {@link Call#body} as strings. The store server's endpoints are added by {@link StoreServerStandIn}.
 *
 * Adding an endpoint: one {@link #bolt} (or {@link #json}) line with a handler that reads the
 * {@link Call} and returns the result object; a "*" in its path stands for one path segment. {@link #answerError} makes a path answer a server
 * error code; {@link #answerBrokenResponse} makes it answer HTTP 503 with no body.
 */
public class PlatformServerStandIn {

    /** Reads a call and returns the result object (Bolt) or the whole answer (plain JSON). */
    public interface Handler {
        JsonObject handle(Call call) throws Failure;
    }

    /** Thrown by a handler to answer a server error code (with the result that goes with it, if any). */
    public static class Failure extends Exception {
        final int errorCode;
        final JsonObject result;

        public Failure(int errorCode, String errorText) {
            this(errorCode, errorText, null);
        }

        public Failure(int errorCode, String errorText, JsonObject result) {
            super(errorText);
            this.errorCode = errorCode;
            this.result = result;
        }
    }

    /** One request as the server read it. */
    public static class Call {
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        /** The decrypted body as JSON; empty when the request sent none. */
        public final JsonObject body;
        /** The decrypted npparams header of a Bolt call (npToken, svcID, sdkVer ...); empty otherwise. */
        public final JsonObject npParams;
        public final long npsn;
        /** The caller's address. */
        public final String remoteAddress;

        Call(String path, String query, Map<String, String> headers, JsonObject body, JsonObject npParams, long npsn,
             String remoteAddress) {
            this.remoteAddress = remoteAddress;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
            this.npParams = npParams;
            this.npsn = npsn;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public String npToken() {
            return string(npParams, "npToken");
        }
    }

    private static final class Route {
        final boolean bolt;
        final NXToyCryptoType encryptType;
        final NXToyCryptoType decryptType;
        final Handler handler;

        Route(boolean bolt, NXToyCryptoType encryptType, NXToyCryptoType decryptType, Handler handler) {
            this.bolt = bolt;
            this.encryptType = encryptType;
            this.decryptType = decryptType;
            this.handler = handler;
        }
    }

    private static final int AUTH_NOT_VALID = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();
    /** The server's answers to a Twitch Prime reward it can't give (this stand-in's own codes). */
    public static final int TWITCH_NOT_PRIME_MEMBER = 2801;
    public static final int TWITCH_UNKNOWN_OFFER = 2802;
    public static final int TWITCH_ALREADY_REWARDED = 2803;
    /** How long a withdrawn member can still recover its account. */
    public static final int WITHDRAWAL_GRACE_SECONDS = 7 * 24 * 60 * 60;
    /** The one image the server serves wherever the operator's data names an image. */
    public static final String PLACEHOLDER_IMAGE_PATH = "/images/placeholder.png";

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Failure> errorAnswers = new ConcurrentHashMap<>();
    private final Map<String, Boolean> brokenAnswers = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> callCounts = new ConcurrentHashMap<>();
    /** npsn -> the token the last sign-in or token refresh gave out. */
    private final Map<Long, String> tokens = new ConcurrentHashMap<>();
    /** "memType:userID" -> the member's security state (OTP enrolment); absent is 0, no OTP. */
    private final Map<String, Integer> securityStates = new ConcurrentHashMap<>();
    /** memType -> a check that signIn runs on the call first (such as an email account's password). */
    private final Map<Integer, Handler> signInChecks = new ConcurrentHashMap<>();
    /** npsn -> when its withdrawal is done (ms); until then a sign-in answers 1301 and recoverUser ends it. */
    private final Map<Long, Long> withdrawals = new ConcurrentHashMap<>();
    /** "memType:userID" -> the npsn the member belongs to: its first sign-in's, or the one linkMemIDtoNPSN linked it to. */
    private final Map<String, Long> memberAccounts = new ConcurrentHashMap<>();
    /** The members ("memType:userID") that the operator marked inactive: a sign-in answers 94903 until reactivated. */
    private final Set<String> inactiveMembers = ConcurrentHashMap.newKeySet();
    /** "token offerId" of each Twitch Prime reward given. */
    private final Set<String> twitchRewards = ConcurrentHashMap.newKeySet();
    /** Told of each sign-in the server served: the call and its result (npSN, npToken). */
    private final List<BiConsumer<Call, JsonObject>> signInObservers = new CopyOnWriteArrayList<>();
    private final NXCrypto crypto = new NXCrypto();
    /** Path prefixes served by their own handler (such as the patch server's, PatchServerHandler). */
    private final Map<String, HttpHandler> contexts = new ConcurrentHashMap<>();
    private HttpServer server;
    private volatile JsonObject serviceSettings = new JsonObject();
    /** npsn -> the service's terms with the member's agreement to each (TermsPolicyEndpoints); none until set. */
    private volatile Function<Long, JsonArray> memberTerms = npsn -> new JsonArray();

    public PlatformServerStandIn() {
        // the core sign-in set
        bolt("/sdk/signIn.nx", NXToyCryptoType.COMMON, NXToyCryptoType.COMMON, this::signIn);
        bolt("/sdk/enterToy.nx", NXToyCryptoType.COMMON, NXToyCryptoType.NONE, this::enterToy);
        bolt("/sdk/getUserInfo.nx", NXToyCryptoType.NPSN, NXToyCryptoType.NPSN, this::getUserInfo);
        bolt("/sdk/createNPToken.nx", NXToyCryptoType.NPSN, NXToyCryptoType.NPSN, this::createNPToken);
        bolt("/sdk/logoutSVC.nx", NXToyCryptoType.NPSN, NXToyCryptoType.NPSN, this::logoutSVC);
        // the account set
        bolt("/sdk/recoverUser.nx", NXToyCryptoType.COMMON, NXToyCryptoType.COMMON, this::signIn);
        bolt("/sdk/unregisterSVC.nx", NXToyCryptoType.NPSN, NXToyCryptoType.NPSN, this::unregisterSVC);
        bolt("/sdk/reactivateAccount.nx", NXToyCryptoType.COMMON, NXToyCryptoType.COMMON, this::reactivateAccount);
        bolt("/sdk/linkMemIDtoNPSN.nx", NXToyCryptoType.NPSN, NXToyCryptoType.NPSN, this::linkMemIDtoNPSN);
        bolt("/sdk/ip.nx", NXToyCryptoType.COMMON, NXToyCryptoType.NONE, this::publicIP);
        bolt("/sdk/getSvcInfo.nx", NXToyCryptoType.COMMON, NXToyCryptoType.COMMON, call -> serviceSettings.deepCopy());
        bolt("/sdk/getCountry.nx", NXToyCryptoType.COMMON, NXToyCryptoType.COMMON, this::country);
        bolt("/sdk/twitch/prime/getOffers.nx", NXToyCryptoType.COMMON, NXToyCryptoType.COMMON, this::twitchPrimeOffers);
        bolt("/sdk/twitch/prime/verifyMembership.nx", NXToyCryptoType.NPSN, NXToyCryptoType.NPSN, this::verifyTwitchPrimeMembership);
        bolt("/sdk/twitch/prime/notify.nx", NXToyCryptoType.NPSN, NXToyCryptoType.NPSN, this::notifyTwitchPrimeReward);
        // the OTP step after a provider sign-in
        bolt("/sdk/getUserSecurityInfo.nx", NXToyCryptoType.COMMON, NXToyCryptoType.COMMON, this::getUserSecurityInfo);
        context(PLACEHOLDER_IMAGE_PATH, this::placeholderImage);
    }

    /**
     * The service's own settings, as its operators would set them on the server: enterToy answers
     * them (service, basePlate, endBanner, offerwall, maintenance...) and getSvcInfo too.
     */
    public void setServiceSettings(JsonObject settings) {
        serviceSettings = settings.deepCopy();
    }

    /** The terms that a sign-in answers ("terms") and a signed-in member's enterToy ("termsAgree"). */
    public void setMemberTerms(Function<Long, JsonArray> memberTerms) {
        this.memberTerms = memberTerms;
    }

    /** Registers a Bolt path with the crypto types its request class uses. */
    public void bolt(String path, NXToyCryptoType encryptType, NXToyCryptoType decryptType, Handler handler) {
        routes.put(path, new Route(true, encryptType, decryptType, handler));
    }

    /** Registers a plain JSON path (store, push, mailbox, eve, community, logs): the handler returns the whole answer. */
    public void json(String path, Handler handler) {
        routes.put(path, new Route(false, NXToyCryptoType.NONE, NXToyCryptoType.NONE, handler));
    }

    /** Makes the path answer this server error until {@link #clearErrors}. */
    public void answerError(String path, int errorCode, String errorText) {
        errorAnswers.put(path, new Failure(errorCode, errorText));
    }

    /** Makes the path answer HTTP 503 with no body (a network-class failure) until {@link #clearErrors}. */
    public void answerBrokenResponse(String path) {
        brokenAnswers.put(path, Boolean.TRUE);
    }

    /** Serves every path under the prefix with the handler instead of the routes. */
    public synchronized void context(String prefix, HttpHandler handler) {
        contexts.put(prefix, handler);
        if (server != null) {
            server.createContext(prefix, handler);
        }
    }

    /** Enrols the member (login type and provider id) in an OTP kind: 1 authenticator, 2 Nexon OTP, 3 registered device. */
    public void setSecurityState(int memType, String userId, int securityState) {
        securityStates.put(memType + ":" + userId, securityState);
    }

    /** Marks the member (login type and id) inactive, as its operators would after a long absence. */
    public void markInactive(int memType, String userId) {
        inactiveMembers.add(memType + ":" + userId);
    }

    /** Makes signIn with this memType run the check first; a Failure it throws is the answer. */
    public void checkSignIn(int memType, Handler check) {
        signInChecks.put(memType, check);
    }

    /** Tells the observer of each sign-in the server serves from now on. */
    public void observeSignIn(BiConsumer<Call, JsonObject> observer) {
        signInObservers.add(observer);
    }

    public void clearErrors() {
        errorAnswers.clear();
        brokenAnswers.clear();
    }

    public int callCount(String path) {
        AtomicInteger count = callCounts.get(path);
        return count == null ? 0 : count.get();
    }

    /** The paths called so far, by path, with their counts. */
    public Map<String, Integer> callCounts() {
        Map<String, Integer> counts = new TreeMap<>();
        callCounts.forEach((path, count) -> counts.put(path, count.get()));
        return counts;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        contexts.forEach(server::createContext);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** http://127.0.0.1:port, the base URL of every server type. */
    public String getBaseURL() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // ---- endpoints -------------------------------------------------------------------------

    /** Guest sign-in (memType 9999): the npsn is derived from the device uuid, the member code from the npsn, the token is new; the member's terms go with it. */
    private JsonObject signIn(Call call) throws Failure {
        String uuid = string(call.body, "uuid");
        if (uuid.isEmpty()) {
            throw new Failure(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(), "uuid is missing");
        }
        Handler check = call.body.has("memType") ? signInChecks.get(call.body.get("memType").getAsInt()) : null;
        if (check != null) {
            check.handle(call);
        }
        // a guest (no userID, or an empty one when it recovers) is its device
        String subject = string(call.body, "userID").isEmpty() ? uuid : string(call.body, "userID");
        String member = call.body.get("memType") + ":" + subject;
        long npsn = npsnOfMember(member);
        if (inactiveMembers.contains(member)) {
            JsonObject inactive = new JsonObject();
            inactive.addProperty("memberId", subject);
            inactive.addProperty("npSN", npsn);
            inactive.add("memberType", call.body.get("memType"));
            throw new Failure(NXToyErrorCode.INACTIVE_ACCOUNT.getCode(), "the account is inactive", inactive);
        }
        Long withdrawnUntil = withdrawals.get(npsn);
        if (withdrawnUntil != null && call.path.equals("/sdk/recoverUser.nx")) {
            withdrawals.remove(npsn);
        } else if (withdrawnUntil != null && withdrawnUntil > System.currentTimeMillis()) {
            JsonObject withdrawal = new JsonObject();
            withdrawal.addProperty("withdrawExpiresIn", (withdrawnUntil - System.currentTimeMillis()) / 1000);
            throw new Failure(NXToyErrorCode.WITHDRAWAL_PROCESSING_BY_THE_USER.getCode(), "the account is being withdrawn", withdrawal);
        }
        memberAccounts.putIfAbsent(member, npsn);
        JsonObject result = new JsonObject();
        result.addProperty("npSN", npsn);
        result.addProperty("npToken", issueToken(npsn));
        result.addProperty("umKey", "um-" + npsn);
        result.addProperty("npaCode", Long.toString(npsn, 36).toUpperCase());
        result.add("terms", memberTerms.apply(npsn));
        signInObservers.forEach(observer -> observer.accept(call, result));
        return result;
    }

    /**
     * The member is the login type and provider id the body names (the same npsn a sign-in with
     * them gets); its security id is derived from the member, its state is what the member was
     * enrolled in (setSecurityState).
     */
    private JsonObject getUserSecurityInfo(Call call) throws Failure {
        String userId = string(call.body, "userID");
        if (userId.isEmpty()) {
            throw new Failure(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(), "userID is missing");
        }
        String member = call.body.get("memType") + ":" + userId;
        long npsn = npsnOfMember(member);
        JsonObject result = new JsonObject();
        result.addProperty("memberId", userId);
        result.add("memberType", call.body.get("memType"));
        result.addProperty("securityState", securityStates.getOrDefault(member, 0));
        result.addProperty("securityId", "sec-" + Long.toHexString(npsn));
        result.addProperty("npSN", npsn);
        return result;
    }

    private JsonObject enterToy(Call call) {
        JsonObject result = serviceSettings.deepCopy();
        result.addProperty("country", call.header("acceptCountry") == null ? "" : call.header("acceptCountry"));
        if (isTokenOf(call.npsn, call.npToken())) {
            result.add("termsAgree", memberTerms.apply(call.npsn));
        }
        return result;
    }

    /** The game's Twitch Prime offers, from the service's settings ("twitchPrimeOffers"). */
    private JsonObject twitchPrimeOffers(Call call) {
        JsonObject result = new JsonObject();
        JsonElement offers = serviceSettings.get("twitchPrimeOffers");
        result.add("offers", offers == null ? new com.google.gson.JsonArray() : offers.deepCopy());
        return result;
    }

    /** Whether the token is a Prime member's: the service's settings list them ("twitchPrimeMembers"). */
    private JsonObject verifyTwitchPrimeMembership(Call call) throws Failure {
        requireSignedIn(call);
        JsonObject result = new JsonObject();
        result.addProperty("isPrimeMember", isTwitchPrimeMember(string(call.body, "token")));
        return result;
    }

    /** A member's reward for one of the service's offers, given once per token and offer. */
    private JsonObject notifyTwitchPrimeReward(Call call) throws Failure {
        requireSignedIn(call);
        String token = string(call.body, "token");
        String offerId = string(call.body, "offerId");
        if (!isTwitchPrimeMember(token)) {
            throw new Failure(TWITCH_NOT_PRIME_MEMBER, "the token is no Prime member's");
        }
        boolean known = false;
        JsonElement offers = serviceSettings.get("twitchPrimeOffers");
        for (int i = 0; offers != null && i < offers.getAsJsonArray().size(); i++) {
            known |= offerId.equals(string(offers.getAsJsonArray().get(i).getAsJsonObject(), "offerId"));
        }
        if (!known) {
            throw new Failure(TWITCH_UNKNOWN_OFFER, "no such offer");
        }
        if (!twitchRewards.add(token + " " + offerId)) {
            throw new Failure(TWITCH_ALREADY_REWARDED, "the offer was given to this member already");
        }
        return new JsonObject();
    }

    private boolean isTwitchPrimeMember(String token) {
        JsonElement members = serviceSettings.get("twitchPrimeMembers");
        return !token.isEmpty() && members != null && members.getAsJsonArray().contains(new JsonPrimitive(token));
    }

    /** The address the call came from. */
    private JsonObject publicIP(Call call) {
        JsonObject result = new JsonObject();
        result.addProperty("ip", call.remoteAddress);
        return result;
    }

    /** The country of the mobile network code the device sent (MCC), else the one it asked for. */
    private JsonObject country(Call call) {
        String mcc = string(call.body, "mcc");
        String country;
        switch (mcc) {
            case "450": country = "KR"; break;
            case "440": case "441": country = "JP"; break;
            case "310": case "311": case "312": case "313": case "314": case "315": case "316": country = "US"; break;
            default: country = call.header("acceptCountry") == null ? "" : call.header("acceptCountry");
        }
        JsonObject result = new JsonObject();
        result.addProperty("country", country);
        return result;
    }

    private JsonObject getUserInfo(Call call) throws Failure {
        String token = requireSignedIn(call);
        JsonObject result = new JsonObject();
        result.addProperty("npsn", call.npsn);
        result.addProperty("npsnString", Long.toString(call.npsn));
        result.addProperty("npToken", token);
        return result;
    }

    private JsonObject createNPToken(Call call) throws Failure {
        requireSignedIn(call);
        JsonObject result = new JsonObject();
        result.addProperty("npToken", issueToken(call.npsn));
        return result;
    }

    /** The member is withdrawn: its session ends, and it can recover within the grace period. */
    private JsonObject unregisterSVC(Call call) throws Failure {
        logoutSVC(call);
        withdrawals.put(call.npsn, System.currentTimeMillis() + WITHDRAWAL_GRACE_SECONDS * 1000L);
        return new JsonObject();
    }

    /** The inactive member (memberId, memberType, its npsn the credential's) is active again. */
    private JsonObject reactivateAccount(Call call) throws Failure {
        String member = call.body.get("memberType") + ":" + string(call.body, "memberId");
        if (npsnOfMember(member) != call.npsn || !inactiveMembers.remove(member)) {
            throw new Failure(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(), "no such inactive account");
        }
        return new JsonObject();
    }

    /**
     * Links the member (memType, memID) to the signed-in npsn in place of the npsn's earlier one of
     * that type, so that the member's sign-ins reach that npsn; a member of another npsn answers 1202.
     */
    private JsonObject linkMemIDtoNPSN(Call call) throws Failure {
        requireSignedIn(call);
        String memberId = string(call.body, "memID");
        if (memberId.isEmpty()) {
            throw new Failure(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(), "memID is missing");
        }
        String member = call.body.get("memType") + ":" + memberId;
        Long npsn = memberAccounts.get(member);
        if (npsn != null && npsn != call.npsn) {
            throw new Failure(NXToyErrorCode.USING_NPSN_USER_NEED_RESOLVE.getCode(), "the member belongs to another account");
        }
        unlinkMember(call.npsn, call.body.get("memType").getAsInt());
        memberAccounts.put(member, call.npsn);
        return new JsonObject();
    }

    /** Ends the npsn's link of that login type (unlinkMemIDtoNPSN). */
    public void unlinkMember(long npsn, int memType) {
        memberAccounts.entrySet().removeIf(link -> link.getValue() == npsn && link.getKey().startsWith(memType + ":"));
    }

    /** Whether a member of that login type belongs to the npsn. */
    public boolean hasMember(long npsn, int memType) {
        return memberAccounts.entrySet().stream().anyMatch(link -> link.getValue() == npsn && link.getKey().startsWith(memType + ":"));
    }

    private JsonObject logoutSVC(Call call) throws Failure {
        requireSignedIn(call);
        tokens.remove(call.npsn);
        return new JsonObject();
    }

    /** A plain 64x32 PNG of one colour. */
    private void placeholderImage(HttpExchange exchange) throws IOException {
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, 0x3F7FBF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    // ---- helpers for endpoints ---------------------------------------------------------------

    /** The caller's token, which must be the one this server gave to its npsn. */
    public String requireSignedIn(Call call) throws Failure {
        String token = call.npToken();
        if (token.isEmpty() || !token.equals(tokens.get(call.npsn))) {
            throw new Failure(AUTH_NOT_VALID, "npToken is not valid");
        }
        return token;
    }

    /** Whether the token is the one this server gave to the npsn (for plain JSON calls that carry it in their body). */
    public boolean isTokenOf(long npsn, String token) {
        return !token.isEmpty() && token.equals(tokens.get(npsn));
    }

    public String issueToken(long npsn) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(npsn, token);
        return token;
    }

    /** The member's npsn: the one it belongs to, else one derived from it. */
    private long npsnOfMember(String member) {
        Long npsn = memberAccounts.get(member);
        return npsn == null ? npsnOf(member) : npsn;
    }

    private static long npsnOf(String subject) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(subject.getBytes(StandardCharsets.UTF_8));
            long value = 0;
            for (int i = 0; i < 6; i++) {
                value = (value << 8) | (digest[i] & 0xff);
            }
            return value == 0 ? 1 : value;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    // ---- transport ---------------------------------------------------------------------------

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            callCounts.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
            Route route = routeOf(path);
            if (route == null || brokenAnswers.containsKey(path)) {
                send(exchange, route == null ? 404 : 503, new byte[0]);
                return;
            }
            Map<String, String> headers = new ConcurrentHashMap<>();
            for (Map.Entry<String, java.util.List<String>> header : exchange.getRequestHeaders().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
                }
            }
            long npsn = 0;
            JsonObject npParams = new JsonObject();
            byte[] raw = readAll(exchange.getRequestBody());
            if (route.bolt) {
                npsn = Long.parseLong(headers.getOrDefault("npsn", "0"));
                String hex = headers.get("npparams");
                if (hex != null) {
                    npParams = parse(crypto.decrypt(fromHex(hex), route.encryptType, npsn));
                }
                if (raw.length > 0) {
                    raw = crypto.decrypt(raw, route.encryptType, npsn);
                }
            }
            String contentType = headers.getOrDefault("content-type", "");
            // a form (the store requests); JSON posted without a content type also says form (HttpURLConnection's default)
            boolean form = !route.bolt && contentType.startsWith("application/x-www-form-urlencoded")
                    && raw.length > 0 && raw[0] != '{' && raw[0] != '[';
            JsonObject body = form ? parseForm(raw) : parse(raw);
            Call call = new Call(path, exchange.getRequestURI().getRawQuery(), headers, body, npParams, npsn,
                    exchange.getRemoteAddress().getAddress().getHostAddress());

            JsonObject answer;
            try {
                Failure error = errorAnswers.get(path);
                if (error != null) {
                    throw error;
                }
                JsonObject result = route.handler.handle(call);
                if (route.bolt) {
                    answer = envelope(0, "", "");
                    answer.add("result", result == null ? JsonNull.INSTANCE : result);
                } else {
                    answer = result;
                }
            } catch (Failure failure) {
                answer = envelope(failure.errorCode, failure.getMessage(), failure.getMessage());
                if (failure.result != null) {
                    answer.add("result", failure.result);
                }
            }
            byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
            if (route.bolt) {
                out = crypto.encrypt(out, route.decryptType, npsn);
            }
            send(exchange, 200, out);
        } catch (RuntimeException e) {
            // a request the server can't read (bad cipher text, bad JSON)
            send(exchange, 400, new byte[0]);
        }
    }

    /** The route of the path, or of a pattern ("*" one segment) that matches it. */
    private Route routeOf(String path) {
        Route route = routes.get(path);
        if (route == null) {
            for (Map.Entry<String, Route> entry : routes.entrySet()) {
                if (entry.getKey().contains("*")
                        && path.matches(Pattern.quote(entry.getKey()).replace("*", "\\E[^/]+\\Q"))) {
                    return entry.getValue();
                }
            }
        }
        return route;
    }

    private static JsonObject envelope(int errorCode, String errorText, String errorDetail) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", errorCode);
        answer.addProperty("errorText", errorText);
        answer.addProperty("errorDetail", errorDetail);
        return answer;
    }

    private static JsonObject parse(byte[] json) {
        if (json.length == 0) {
            return new JsonObject();
        }
        JsonElement element = JsonParser.parseString(new String(json, StandardCharsets.UTF_8));
        if (element.isJsonArray()) {
            // a JSON array body (the analytics collector's bulk) is read as {"items": [...]}
            JsonObject wrapped = new JsonObject();
            wrapped.add("items", element);
            return wrapped;
        }
        return element.getAsJsonObject();
    }

    /** A form-encoded body (the store requests) as a JSON object of its string fields. */
    private static JsonObject parseForm(byte[] form) {
        JsonObject fields = new JsonObject();
        for (String pair : new String(form, StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            fields.addProperty(java.net.URLDecoder.decode(name, StandardCharsets.UTF_8),
                    java.net.URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
