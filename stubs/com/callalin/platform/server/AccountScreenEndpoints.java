package com.callalin.platform.server;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform server's answers to the sign-in and account screens, added to a
 * {@link PlatformServerStandIn}: the login history (each account that signed in on the device, with
 * its login types, email and last sign-in; its list, delete and exposure setting), the
 * data migration codes (createMGToken, and createMGTokenForGcid for an iOS device; validateMGToken,
 * migration, and migrationForGcid for a code entered in the account menu) and the Nexon membership lookups (getNexonSN...), with the encrypted tokens the
 * membership pages take (for an account with a Nexon ID member). A migration code is kept in
 * memory for the npsn that asked for it, until a migration uses it; a member's Nexon SN is derived
 * from its login type and id.
 */
public class AccountScreenEndpoints {
    private static final String CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final PlatformServerStandIn server;
    /** The device's login history as the server keeps it (also seeded with {@link #addLoginHistory}). */
    private final List<JsonObject> histories = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** npsn -> its row in the history, for the sign-ins the server served. */
    private final Map<Long, JsonObject> historyOfAccount = new ConcurrentHashMap<>();
    /** migration code -> the npsn it moves to. */
    private final Map<String, Long> migrationCodes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private volatile int exposure = 1;

    public AccountScreenEndpoints(PlatformServerStandIn server) {
        this.server = server;
        server.bolt("/toy/sdk/getLoginHistory", NXToyCryptoType.COMMON, NXToyCryptoType.COMMON, this::getLoginHistory);
        server.bolt("/toy/sdk/deleteLoginHistory", NXToyCryptoType.NPSN, NXToyCryptoType.NPSN, this::deleteLoginHistory);
        server.bolt("/toy/sdk/getExposureLoginHistory", NXToyCryptoType.NPSN, NXToyCryptoType.NPSN, this::getExposure);
        server.bolt("/toy/sdk/updateExposureLoginHistory", NXToyCryptoType.NPSN, NXToyCryptoType.NPSN, this::updateExposure);
        server.bolt("/sdk/createMGToken.nx", NXToyCryptoType.NPSN, NXToyCryptoType.NPSN, this::createMGToken);
        server.bolt("/sdk/createMGTokenForGcid.nx", NXToyCryptoType.NPSN, NXToyCryptoType.NPSN, this::createMGToken);
        server.bolt("/sdk/validateMGToken.nx", NXToyCryptoType.COMMON, NXToyCryptoType.COMMON, this::validateMGToken);
        server.bolt("/sdk/migration.nx", NXToyCryptoType.COMMON, NXToyCryptoType.COMMON, this::migration);
        server.bolt("/sdk/migrationForGcid.nx", NXToyCryptoType.COMMON, NXToyCryptoType.COMMON, this::migration);
        server.bolt("/sdk/getNexonSNByMembershipId.nx", NXToyCryptoType.COMMON, NXToyCryptoType.COMMON,
                call -> nexonSN(call, call.body.get("memType").getAsInt(), PlatformServerStandIn.string(call.body, "memID"), true));
        server.bolt("/sdk/getNexonSNByNXKLogin.nx", NXToyCryptoType.COMMON, NXToyCryptoType.COMMON,
                call -> nexonSN(call, 1, PlatformServerStandIn.string(call.body, "userID"), false));
        server.bolt("/sdk/getNexonSNByNaverCh.nx", NXToyCryptoType.COMMON, NXToyCryptoType.COMMON,
                call -> nexonSN(call, 3, PlatformServerStandIn.string(call.body, "passwd"), false));
        server.bolt("/sdk/getNexonSNByTPA.nx", NXToyCryptoType.COMMON, NXToyCryptoType.COMMON,
                call -> nexonSN(call, 0, PlatformServerStandIn.string(call.body, "tpaToken"), false));
        server.bolt("/sdk/getEncryptTokenByNexonSN.nx", NXToyCryptoType.NPSN, NXToyCryptoType.NPSN, call -> encrypted(call, "encrypt"));
        server.bolt("/sdk/encryptForNXKRealNameAuthenticationByMemberSN.nx", NXToyCryptoType.NPSN, NXToyCryptoType.NPSN,
                call -> encrypted(call, "encrypt"));
        server.observeSignIn(this::keepLoginHistory);
    }

    /** The signed-in account's row: its login type added, its date now; an email sign-in names the email. */
    private void keepLoginHistory(PlatformServerStandIn.Call call, JsonObject result) {
        JsonObject history = historyOfAccount.computeIfAbsent(result.get("npSN").getAsLong(), npsn -> {
            JsonObject row = new JsonObject();
            row.addProperty("email", "");
            row.add("memTypes", new JsonArray());
            histories.add(row);
            return row;
        });
        synchronized (histories) {
            if (call.body.has("memType") && !history.getAsJsonArray("memTypes").contains(call.body.get("memType"))) {
                history.getAsJsonArray("memTypes").add(call.body.get("memType"));
            }
            if (call.body.has("memType") && call.body.get("memType").getAsInt() == NXToyLoginType.LoginTypeEmail.getValue()) {
                history.addProperty("email", PlatformServerStandIn.string(call.body, "userID"));
            }
            history.addProperty("lastAccessDate", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        }
    }

    /** A sign-in of the device that the server remembers: its login types, email and date. */
    public void addLoginHistory(String email, String lastAccessDate, int... memTypes) {
        JsonObject history = new JsonObject();
        history.addProperty("email", email);
        history.addProperty("lastAccessDate", lastAccessDate);
        JsonArray types = new JsonArray();
        for (int memType : memTypes) {
            types.add(memType);
        }
        history.add("memTypes", types);
        histories.add(history);
    }

    public int loginHistoryCount() {
        return histories.size();
    }

    private JsonObject getLoginHistory(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        JsonArray list = new JsonArray();
        synchronized (histories) {
            for (JsonObject history : histories) {
                list.add(history.deepCopy());
            }
        }
        if (list.size() == 0) {
            throw new PlatformServerStandIn.Failure(NXToyErrorCode.LOGIN_HISTORY_NO_DATA.getCode(), "no login history");
        }
        JsonObject result = new JsonObject();
        result.add("histories", list);
        return result;
    }

    private JsonObject deleteLoginHistory(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        server.requireSignedIn(call);
        histories.clear();
        historyOfAccount.clear();
        return new JsonObject();
    }

    private JsonObject getExposure(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        server.requireSignedIn(call);
        JsonObject result = new JsonObject();
        result.addProperty("exposure", exposure);
        return result;
    }

    private JsonObject updateExposure(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        server.requireSignedIn(call);
        exposure = call.body.get("exposure").getAsInt();
        return new JsonObject();
    }

    /** A new code for the signed-in npsn. */
    private JsonObject createMGToken(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        server.requireSignedIn(call);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            code.append(CODE_LETTERS.charAt(random.nextInt(CODE_LETTERS.length())));
        }
        migrationCodes.put(code.toString(), call.npsn);
        JsonObject result = new JsonObject();
        result.addProperty("mgToken", code.toString());
        return result;
    }

    private JsonObject validateMGToken(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        npsnOfCode(call);
        return new JsonObject();
    }

    /** The code's npsn signs in on this device: a new token; the code is used up. */
    private JsonObject migration(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        long npsn = npsnOfCode(call);
        migrationCodes.remove(PlatformServerStandIn.string(call.body, "mgToken"));
        JsonObject result = new JsonObject();
        result.addProperty("npsn", npsn);
        result.addProperty("npToken", server.issueToken(npsn));
        return result;
    }

    private long npsnOfCode(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        Long npsn = migrationCodes.get(PlatformServerStandIn.string(call.body, "mgToken"));
        if (npsn == null) {
            throw new PlatformServerStandIn.Failure(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(), "unknown migration code");
        }
        return npsn;
    }

    private JsonObject nexonSN(PlatformServerStandIn.Call call, int memType, String memberId, boolean snAsString)
            throws PlatformServerStandIn.Failure {
        if (memberId.isEmpty()) {
            throw new PlatformServerStandIn.Failure(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(), "member id is missing");
        }
        long nexonSN = numberOf("nexon:" + memType + ":" + memberId);
        JsonObject result = new JsonObject();
        if (snAsString) {
            result.addProperty("nexonSN", Long.toString(nexonSN));
        } else {
            result.addProperty("nexonSN", nexonSN);
        }
        result.addProperty("memberId", memberId);
        result.addProperty("memberType", memType);
        result.addProperty("npSN", call.npsn);
        result.addProperty("memSNUuid", Long.toHexString(nexonSN));
        return result;
    }

    /**
     * The signed-in member's token for the membership pages, derived from its npsn and token; an
     * npsn with no Nexon ID member has no Nexon SN to take it by.
     */
    private JsonObject encrypted(PlatformServerStandIn.Call call, String name) throws PlatformServerStandIn.Failure {
        String token = server.requireSignedIn(call);
        if (!server.hasMember(call.npsn, NXToyLoginType.LoginTypeNXCom.getValue())) {
            throw new PlatformServerStandIn.Failure(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(), "the account has no Nexon membership");
        }
        JsonObject result = new JsonObject();
        result.addProperty(name, Long.toHexString(numberOf(call.npsn + ":" + token)));
        return result;
    }

    private static long numberOf(String subject) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(subject.getBytes(StandardCharsets.UTF_8));
            long value = 0;
            for (int i = 0; i < 6; i++) {
                value = (value << 8) | (digest[i] & 0xff);
            }
            return value;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
