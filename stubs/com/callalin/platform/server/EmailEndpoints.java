package com.callalin.platform.server;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform server's email accounts (login type 4), added to a
 * {@link PlatformServerStandIn}: isRegisteredNPAA, signUpNPAA and requestResetPasswordNPAA, with
 * the registered emails and the SHA-256 of their passwords kept in memory. signIn with login type
 * 4 is checked against them. The error codes are this stand-in's own.
 */
public class EmailEndpoints {
    public static final int NOT_REGISTERED = 2101;
    public static final int ALREADY_REGISTERED = 2102;
    public static final int WRONG_PASSWORD = 2103;

    /** email -> hex SHA-256 of its password. */
    private final Map<String, String> accounts = new ConcurrentHashMap<>();

    public EmailEndpoints(PlatformServerStandIn server) {
        server.bolt("/sdk/isRegisteredNPAA.nx", NXToyCryptoType.COMMON, NXToyCryptoType.COMMON, this::isRegistered);
        server.bolt("/sdk/signUpNPAA.nx", NXToyCryptoType.COMMON, NXToyCryptoType.COMMON, this::signUp);
        server.bolt("/sdk/requestResetPasswordNPAA.nx", NXToyCryptoType.COMMON, NXToyCryptoType.COMMON, this::requestResetPassword);
        server.checkSignIn(NXToyLoginType.LoginTypeEmail.getValue(), this::checkPassword);
    }

    private JsonObject isRegistered(PlatformServerStandIn.Call call) {
        JsonObject result = new JsonObject();
        result.addProperty("isRegistered", accounts.containsKey(email(call)));
        return result;
    }

    private JsonObject signUp(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        String email = email(call);
        String password = PlatformServerStandIn.string(call.body, "passwd");
        if (email.isEmpty() || password.isEmpty()) {
            throw new PlatformServerStandIn.Failure(WRONG_PASSWORD, "userID and passwd are required");
        }
        if (accounts.putIfAbsent(email, sha256(password)) != null) {
            throw new PlatformServerStandIn.Failure(ALREADY_REGISTERED, "the email is already registered");
        }
        return new JsonObject();
    }

    /** Only a registered email gets a reset mail (which this stand-in does not send). */
    private JsonObject requestResetPassword(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        String email = email(call);
        if (!accounts.containsKey(email)) {
            throw new PlatformServerStandIn.Failure(NOT_REGISTERED, "the email is not registered");
        }
        return new JsonObject();
    }

    private JsonObject checkPassword(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        String stored = accounts.get(email(call));
        if (stored == null) {
            throw new PlatformServerStandIn.Failure(NOT_REGISTERED, "the email is not registered");
        }
        if (!stored.equals(sha256(PlatformServerStandIn.string(call.body, "passwd")))) {
            throw new PlatformServerStandIn.Failure(WRONG_PASSWORD, "the password is wrong");
        }
        return null;
    }

    private static String email(PlatformServerStandIn.Call call) {
        return PlatformServerStandIn.string(call.body, "userID").trim().toLowerCase();
    }

    private static String sha256(String value) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
