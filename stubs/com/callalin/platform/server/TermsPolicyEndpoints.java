package com.callalin.platform.server;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's terms, policy and second password endpoints, added to a
 * {@link PlatformServerStandIn}. The service's terms are what {@link #setTerms} gave, its policies
 * what {@link #setPolicies} gave; what a player sends (agreements, a phone number, an email, a
 * birth, a second password's hash) is kept per npsn and read back by the later calls. A sign-in
 * and a signed-in enterToy answer the service's terms with the member's agreement to each.
 */
public class TermsPolicyEndpoints {
    /** The server's answer to a wrong second password. */
    public static final int SECOND_PASSWORD_MISMATCH = 2701;
    /** Wrong second passwords allowed before the second password locks. */
    public static final int SECOND_PASSWORD_TRIES = 5;

    private static final int POLICY_NONE = 0;
    private static final int POLICY_AGREE = 1;
    private static final int POLICY_DISAGREE = 2;
    private static final int ADULT_AGE = 20;

    private final PlatformServerStandIn server;
    private volatile JsonArray terms = new JsonArray();
    /** npsn -> termID -> isAgree the player last sent. */
    private final Map<Long, Map<Integer, Integer>> agreements = new ConcurrentHashMap<>();
    private final Map<Long, String> phoneNumbers = new ConcurrentHashMap<>();
    /** npsn -> the player's answer to the phone policy: AGREE with a number, DISAGREE after a delete. */
    private final Map<Long, Integer> phoneStatus = new ConcurrentHashMap<>();
    /** npsn -> the player's answer to the email policy: AGREE with an email, DISAGREE after a delete. */
    private final Map<Long, Integer> emailStatus = new ConcurrentHashMap<>();
    /** The service's policies: type, title and the termIDs each rests on; the phone policy alone until set. */
    private volatile JsonArray policies = JsonParser.parseString("[{\"type\":1,\"title\":\"SMS\",\"terms\":[]}]").getAsJsonArray();
    private final Map<Long, String> births = new ConcurrentHashMap<>();
    private final Map<Long, SecondPassword> secondPasswords = new ConcurrentHashMap<>();

    private static final class SecondPassword {
        String email;
        String hash;
        int status;
        int remainedCount = SECOND_PASSWORD_TRIES;
    }

    public TermsPolicyEndpoints(PlatformServerStandIn server) {
        this.server = server;
        NXToyCryptoType common = NXToyCryptoType.COMMON;
        NXToyCryptoType npsn = NXToyCryptoType.NPSN;
        server.bolt("/sdk/getTermsList.nx", common, common, this::getTermsList);
        server.bolt("/sdk/agreeTerms.nx", npsn, npsn, call -> agreeTerms(call, true));
        server.bolt("/sdk/agreeTermsWithoutUpdateToyToken.nx", npsn, npsn, call -> agreeTerms(call, false));
        server.bolt("/sdk/getPolicy.nx", npsn, npsn, this::getPolicy);
        server.bolt("/sdk/getPolicyList.nx", npsn, npsn, this::getPolicyList);
        server.bolt("/sdk/validatePolicy.nx", npsn, npsn, this::validatePolicy);
        server.bolt("/sdk/getPhoneNumberPolicy.nx", npsn, npsn, this::getPhoneNumberPolicy);
        server.bolt("/sdk/putPhoneNumberPolicy.nx", npsn, npsn, call -> putPhoneNumber(call, true));
        server.bolt("/sdk/deletePhoneNumberPolicy.nx", npsn, npsn, call -> putPhoneNumber(call, false));
        server.bolt("/sdk/getEmailPolicy.nx", npsn, npsn, this::emailPolicy);
        server.bolt("/sdk/putEmailPolicy.nx", npsn, npsn, call -> putEmail(call, true));
        server.bolt("/sdk/deleteEmailPolicy.nx", npsn, npsn, call -> putEmail(call, false));
        server.bolt("/sdk/getFudnsSettlementPolicy.nx", npsn, npsn, this::getFundsSettlementPolicy);
        server.bolt("/sdk/putFundsSettlementPolicy.nx", npsn, npsn, this::putFundsSettlementPolicy);
        server.bolt("/sdk/get2ndPasswordInfo.nx", npsn, npsn, this::getSecondPasswordInfo);
        server.bolt("/sdk/register2ndPassword.nx", npsn, npsn, this::registerSecondPassword);
        server.bolt("/sdk/set2ndPassword.nx", npsn, npsn, this::setSecondPassword);
        server.bolt("/sdk/verify2ndPassword.nx", npsn, npsn, this::verifySecondPassword);
        server.bolt("/sdk/unregister2ndPassword.nx", npsn, npsn, call -> {
            server.requireSignedIn(call);
            secondPasswords.remove(call.npsn);
            return new JsonObject();
        });
        server.bolt("/sdk/reset2ndPassword.nx", npsn, npsn, call -> {
            secondPassword(call).status = 1;
            return new JsonObject();
        });
        server.bolt("/sdk/send2ndPasswordRegisteredEmail.nx", npsn, npsn, call -> {
            server.requireSignedIn(call);
            return new JsonObject();
        });
        server.setMemberTerms(this::termsOf);
    }

    /** The service's terms: objects with termID, title, optional (0 required, 1 optional). */
    public void setTerms(JsonArray terms) {
        this.terms = terms.deepCopy();
    }

    /** The service's policies: objects with type (1 phone, 2 email, 4 ad push, 5 night push), title, terms (termIDs). */
    public void setPolicies(JsonArray policies) {
        this.policies = policies.deepCopy();
    }

    /** The player's answer to the email policy (1 agree, 2 disagree), 0 when none yet. */
    public int emailPolicyOf(long npsn) {
        return emailStatus.getOrDefault(npsn, POLICY_NONE);
    }

    /** termID -> isAgree, as the player with this npsn last agreed. */
    public Map<Integer, Integer> agreementsOf(long npsn) {
        return agreements.getOrDefault(npsn, new ConcurrentHashMap<Integer, Integer>());
    }

    public String birthOf(long npsn) {
        return births.get(npsn);
    }

    // ---- terms ---------------------------------------------------------------------------------

    /** The service's terms, each with what the calling player agreed (0 when nothing yet). */
    private JsonObject getTermsList(PlatformServerStandIn.Call call) {
        JsonObject result = new JsonObject();
        result.add("terms", termsOf(call.npsn));
        return result;
    }

    private JsonArray termsOf(long npsn) {
        Map<Integer, Integer> agreed = agreementsOf(npsn);
        JsonArray list = new JsonArray();
        for (JsonElement element : terms) {
            JsonObject term = element.getAsJsonObject().deepCopy();
            term.addProperty("isAgree", agreed.getOrDefault(term.get("termID").getAsInt(), 0));
            list.add(term);
        }
        return list;
    }

    /**
     * Keeps each term's answer; agreeing gives the player a new token, and agreeing without a
     * token update answers the token the player holds.
     */
    private JsonObject agreeTerms(PlatformServerStandIn.Call call, boolean newToken) throws PlatformServerStandIn.Failure {
        server.requireSignedIn(call);
        JsonArray sent = call.body.getAsJsonArray("terms");
        if (sent == null) {
            throw new PlatformServerStandIn.Failure(400, "terms are required");
        }
        Map<Integer, Integer> agreed = agreements.computeIfAbsent(call.npsn, k -> new ConcurrentHashMap<>());
        for (JsonElement element : sent) {
            JsonObject term = element.getAsJsonObject();
            agreed.put(term.get("termID").getAsInt(), term.get("isAgree").getAsInt());
        }
        JsonObject result = new JsonObject();
        result.addProperty("npToken", newToken ? server.issueToken(call.npsn) : call.npToken());
        return result;
    }

    // ---- policies ------------------------------------------------------------------------------

    /** Version 1: "terms" holds the phone policy 2505, "purchase" the settlement policy 2502-2504. */
    private JsonObject getPolicy(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        server.requireSignedIn(call);
        JsonArray policies = new JsonArray();
        JsonObject policy = new JsonObject();
        if ("purchase".equals(PlatformServerStandIn.string(call.body, "type"))) {
            String birth = births.get(call.npsn);
            policy.addProperty("code", birth == null ? 2502 : isAdult(birth) ? 2504 : 2503);
            policy.addProperty("isTermsAgree", birth == null ? 0 : 1);
        } else {
            policy.addProperty("code", 2505);
            policy.addProperty("isTermsAgree", phoneStatus.getOrDefault(call.npsn, POLICY_NONE) == POLICY_AGREE ? 1 : 0);
        }
        policies.add(policy);
        JsonObject result = new JsonObject();
        result.add("policy", policies);
        return result;
    }

    /** Version 2: the service's policies and funds settlement (type 3), each with the player's status. */
    private JsonObject getPolicyList(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        server.requireSignedIn(call);
        JsonArray list = new JsonArray();
        for (JsonElement element : policies) {
            list.add(servicePolicy(element.getAsJsonObject().get("type").getAsInt(), call.npsn));
        }
        list.add(fundsPolicy(call.npsn));
        JsonObject result = new JsonObject();
        result.add("policyList", list);
        return result;
    }

    /** Version 1 changes: 2505 gets, puts or deletes the phone number, 2502 puts the birth. */
    private JsonObject validatePolicy(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        server.requireSignedIn(call);
        int code = call.body.get("policy").getAsInt();
        JsonObject data = call.body.has("data") ? call.body.getAsJsonObject("data") : new JsonObject();
        String method = PlatformServerStandIn.string(data, "method");
        JsonObject result = new JsonObject();
        if (code == 2505) {
            if ("put".equals(method) || "delete".equals(method)) {
                storePhone(call.npsn, PlatformServerStandIn.string(data, "phone"), "put".equals(method));
            }
            result.addProperty("code", phoneStatus.getOrDefault(call.npsn, POLICY_NONE) == POLICY_AGREE ? 2501 : 2500);
        } else if (code == 2502) {
            String birth = PlatformServerStandIn.string(data, "birth");
            births.put(call.npsn, birth);
            result.addProperty("code", isAdult(birth) ? 2504 : 2503);
        } else {
            result.addProperty("code", 2500);
        }
        return result;
    }

    private JsonObject getPhoneNumberPolicy(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        server.requireSignedIn(call);
        JsonObject result = new JsonObject();
        result.addProperty("isSubscription", phoneStatus.getOrDefault(call.npsn, POLICY_NONE) == POLICY_AGREE ? 1 : 0);
        return result;
    }

    private JsonObject putPhoneNumber(PlatformServerStandIn.Call call, boolean agree) throws PlatformServerStandIn.Failure {
        server.requireSignedIn(call);
        String phoneNumber = PlatformServerStandIn.string(call.body, "phoneNumber");
        if (agree && phoneNumber.isEmpty()) {
            throw new PlatformServerStandIn.Failure(400, "phoneNumber is required");
        }
        storePhone(call.npsn, phoneNumber, agree);
        JsonObject result = new JsonObject();
        result.addProperty("isSubscription", agree ? 1 : 0);
        return result;
    }

    private void storePhone(long npsn, String phoneNumber, boolean agree) {
        if (agree) {
            phoneNumbers.put(npsn, phoneNumber);
        } else {
            phoneNumbers.remove(npsn);
        }
        phoneStatus.put(npsn, agree ? POLICY_AGREE : POLICY_DISAGREE);
    }

    /** The service's policy of the type with its linked terms; phone and email answer the player's status, push policies none (the push server keeps those). */
    private JsonObject servicePolicy(int type, long npsn) {
        for (JsonElement element : policies) {
            JsonObject fields = element.getAsJsonObject();
            if (fields.get("type").getAsInt() != type) {
                continue;
            }
            int status = type == 1 ? phoneStatus.getOrDefault(npsn, POLICY_NONE) : type == 2 ? emailStatus.getOrDefault(npsn, POLICY_NONE) : POLICY_NONE;
            JsonObject policy = policy(type, fields.get("title").getAsString(), status);
            for (JsonElement termID : fields.getAsJsonArray("terms")) {
                for (JsonElement term : terms) {
                    if (term.getAsJsonObject().get("termID").equals(termID)) {
                        policy.getAsJsonArray("termsList").add(term.deepCopy());
                    }
                }
            }
            return policy;
        }
        return null;
    }

    private JsonObject emailPolicy(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        server.requireSignedIn(call);
        JsonObject result = new JsonObject();
        result.add("policy", servicePolicy(2, call.npsn));
        return result;
    }

    private JsonObject putEmail(PlatformServerStandIn.Call call, boolean agree) throws PlatformServerStandIn.Failure {
        server.requireSignedIn(call);
        if (PlatformServerStandIn.string(call.body, "email").isEmpty()) {
            throw new PlatformServerStandIn.Failure(400, "email is required");
        }
        emailStatus.put(call.npsn, agree ? POLICY_AGREE : POLICY_DISAGREE);
        return emailPolicy(call);
    }

    private JsonObject getFundsSettlementPolicy(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        server.requireSignedIn(call);
        JsonObject result = new JsonObject();
        result.add("policy", fundsPolicy(call.npsn));
        return result;
    }

    /** Keeps the birth ("yyyyMM"); an adult buys at once (1), a minor confirms first (0). */
    private JsonObject putFundsSettlementPolicy(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        server.requireSignedIn(call);
        String birth = PlatformServerStandIn.string(call.body, "birth");
        if (birth.length() < 5) {
            throw new PlatformServerStandIn.Failure(400, "birth is required");
        }
        births.put(call.npsn, birth);
        JsonObject result = new JsonObject();
        result.add("policy", fundsPolicy(call.npsn));
        result.addProperty("isSubscription", isAdult(birth) ? 1 : 0);
        return result;
    }

    /** Agreed once a birth is known, else not agreed (the age must be asked). */
    private JsonObject fundsPolicy(long npsn) {
        return policy(3, "Funds settlement", births.containsKey(npsn) ? POLICY_AGREE : POLICY_DISAGREE);
    }

    private static JsonObject policy(int type, String title, int status) {
        JsonObject policy = new JsonObject();
        policy.addProperty("type", type);
        policy.addProperty("status", status);
        policy.addProperty("title", title);
        policy.add("termsList", new JsonArray());
        return policy;
    }

    private static boolean isAdult(String birth) {
        int year = Integer.parseInt(birth.substring(0, 4));
        return Calendar.getInstance().get(Calendar.YEAR) - year >= ADULT_AGE;
    }

    // ---- second password -----------------------------------------------------------------------

    private SecondPassword secondPassword(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        server.requireSignedIn(call);
        return secondPasswords.computeIfAbsent(call.npsn, k -> new SecondPassword());
    }

    private JsonObject getSecondPasswordInfo(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        SecondPassword password = secondPassword(call);
        JsonObject result = new JsonObject();
        result.addProperty("status", password.status);
        result.addProperty("emailId", password.email == null ? "" : password.email);
        result.addProperty("isRequired", false);
        result.addProperty("isReleased", true);
        result.addProperty("remainedCount", password.remainedCount);
        return result;
    }

    private JsonObject registerSecondPassword(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        SecondPassword password = secondPassword(call);
        password.email = PlatformServerStandIn.string(call.body, "email");
        return setPassword(password, PlatformServerStandIn.string(call.body, "password"));
    }

    private JsonObject setSecondPassword(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        return setPassword(secondPassword(call), PlatformServerStandIn.string(call.body, "password"));
    }

    private JsonObject setPassword(SecondPassword password, String plain) throws PlatformServerStandIn.Failure {
        if (plain.isEmpty()) {
            throw new PlatformServerStandIn.Failure(400, "password is required");
        }
        password.hash = hash(plain);
        password.status = 3;
        password.remainedCount = SECOND_PASSWORD_TRIES;
        return new JsonObject();
    }

    /** A wrong password costs a try; with none left the second password locks (status 4). */
    private JsonObject verifySecondPassword(PlatformServerStandIn.Call call) throws PlatformServerStandIn.Failure {
        SecondPassword password = secondPassword(call);
        if (password.hash == null || password.status == 4) {
            throw new PlatformServerStandIn.Failure(SECOND_PASSWORD_MISMATCH, "second password can't be verified");
        }
        if (!password.hash.equals(hash(PlatformServerStandIn.string(call.body, "password")))) {
            password.remainedCount--;
            if (password.remainedCount <= 0) {
                password.status = 4;
            }
            throw new PlatformServerStandIn.Failure(SECOND_PASSWORD_MISMATCH, "second password mismatch");
        }
        password.remainedCount = SECOND_PASSWORD_TRIES;
        JsonObject result = new JsonObject();
        result.addProperty("remainedCount", password.remainedCount);
        return result;
    }

    private static String hash(String plain) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(plain.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
