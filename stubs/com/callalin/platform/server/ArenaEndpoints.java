package com.callalin.platform.server;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the platform server's Arena accounts (login type 107), added to a
 * {@link PlatformServerStandIn}: the password reset (sendEmailForResetPassword mails a code to a
 * registered email, verifyResetPassword sets the new password only with the last code). It keeps
 * each email's password as the client sends it, at a reset and at a signIn with login type 107
 * alike (SHA-512, hex), and checks such a signIn against it. Each mail it sends is printed and
 * kept ({@link #sentMails}), standing in for the mail. The error codes are this stand-in's own.
 */
public class ArenaEndpoints {
    public static final int NOT_REGISTERED = 2201;
    public static final int WRONG_CODE = 2202;
    public static final int WRONG_PASSWORD = 2203;

    /** email -> hex SHA-512 of its password. */
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** email -> the last code mailed to it, until it is used. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final List<String> sentMails = new CopyOnWriteArrayList<>();

    public ArenaEndpoints(PlatformServerStandIn server) {
        server.bolt("/sdk/arena/sendEmailForResetPassword.nx", NXToyCryptoType.COMMON, NXToyCryptoType.COMMON, this::sendCode);
        server.bolt("/sdk/arena/verifyResetPassword.nx", NXToyCryptoType.COMMON, NXToyCryptoType.COMMON, this::resetPassword);
        server.checkSignIn(NXToyLoginType.LoginTypeNXArena.getValue(), this::checkPassword);
    }

    /** An Arena account, as the operator's data holds it (email and password). */
    public void addAccount(String email, String password) {
        accounts.put(email.trim().toLowerCase(), hash(password));
    }

    /** Each mail sent so far: "to <email>: <text>". */
    public List<String> sentMails() {
        return sentMails;
    }

    private JsonObject sendCode(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        String email = registered(PlatformServerStandIn.string(call.body, "email"));
        // derived from the email and how many mails it got, so that each mail's code differs
        long sent = sentMails.stream().filter(mail -> mail.startsWith("to " + email + ":")).count();
        String code = String.format("%06d", Long.parseLong(hash(email + "#" + sent).substring(0, 8), 16) % 1000000);
        codes.put(email, code);
        String mail = "to " + email + ": your verification code for resetting your password is " + code;
        sentMails.add(mail);
        System.out.println("[mail] " + mail);
        return new JsonObject();
    }

    private JsonObject resetPassword(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        String email = registered(PlatformServerStandIn.string(call.body, "email"));
        String code = PlatformServerStandIn.string(call.body, "verificationCode");
        if (code.isEmpty() || !codes.remove(email, code)) {
            throw new PlatformServerStandIn.Failure(WRONG_CODE, "the verification code is wrong");
        }
        accounts.put(email, PlatformServerStandIn.string(call.body, "passwd"));
        return new JsonObject();
    }

    private JsonObject checkPassword(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        String email = registered(PlatformServerStandIn.string(call.body, "userID"));
        if (!accounts.get(email).equals(PlatformServerStandIn.string(call.body, "passwd"))) {
            throw new PlatformServerStandIn.Failure(WRONG_PASSWORD, "the password is wrong");
        }
        return null;
    }

    private String registered(String email) throws PlatformServerStandIn.Failure {
        email = email.trim().toLowerCase();
        if (!accounts.containsKey(email)) {
            throw new PlatformServerStandIn.Failure(NOT_REGISTERED, "the email is not registered");
        }
        return email;
    }

    /** As the client hashes a password (NXCrypto.sha512 of its UTF-8 bytes). */
    private static String hash(String password) {
        return NXCrypto.sha512(password.getBytes(StandardCharsets.UTF_8));
    }
}
