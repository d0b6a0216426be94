package com.callalin.platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the mailbox server, which can't be had here, on a {@link PlatformServerStandIn}.
 * It keeps the mails that {@link #send} delivers, per npsn and mailbox (ACCOUNT; CHARACTER and
 * NOTE per character), hands each mail that {@link #sendToAll} gave to every player's ACCOUNT
 * mailbox when the player first asks for mail, and serves:
 *
 *   POST /api/sdk/v1/mails       {svcId, mailboxType, user:{npsn, characterId}, pageSize, lastKeys,
 *                                sortType}: one page, newest sent first (SEND_DATE) or soonest
 *                                expiring first (EXPIRE_DATE); lastKeys names the last mail given
 *                                and is {} on the last page. Reading a mailbox clears its news.
 *   POST /api/sdk/v1/newMessage  {npsn, characterId}: {ACCOUNT, CHARACTER, NOTE}, true for a
 *                                mailbox that got mail since it was last read.
 *   POST /api/sdk/v1/enterMail   {npsn, characterId}: counted, see {@link #enterCount}.
 *   GET  /api/sdk/v1/setting     the service's mailbox settings ({@link #setSettings}): iconUrl,
 *                                mailboxName {ACCOUNT, CHARACTER, NOTE} and which mailboxes are used.
 *
 * Every call needs the x-toy-nptoken header; without it the answer is errorCode 4.
 */
public class MailboxServerStandIn {
    private static final int DEFAULT_PAGE_SIZE = 20;
    private static final int ERROR_NOT_AUTHORIZED = 4;

    private final Map<String, List<JsonObject>> mailboxes = new ConcurrentHashMap<>();
    private final Set<String> unread = ConcurrentHashMap.newKeySet();
    private final Map<Long, AtomicLong> enterCounts = new ConcurrentHashMap<>();
    private final AtomicLong nextMailId = new AtomicLong(1);
    /** The operator's mails to all players: {title, sendDateMs, expireDateMs}. */
    private final List<JsonObject> mailsToAll = new CopyOnWriteArrayList<>();
    /** The npsns that got the mails to all players so far. */
    private final Set<Long> handedToAll = ConcurrentHashMap.newKeySet();
    private volatile JsonObject settings = new JsonObject();

    public MailboxServerStandIn(PlatformServerStandIn server) {
        server.json("/api/sdk/v1/mails", this::mails);
        server.json("/api/sdk/v1/newMessage", this::newMessage);
        server.json("/api/sdk/v1/enterMail", this::enterMail);
        server.json("/api/sdk/v1/setting", this::setting);
    }

    /** A mail that the operator sends to all players, handed to each player's ACCOUNT mailbox. */
    public void sendToAll(String title, long sendDateMs, long expireDateMs) {
        JsonObject mail = new JsonObject();
        mail.addProperty("title", title);
        mail.addProperty("sendDateMs", sendDateMs);
        mail.addProperty("expireDateMs", expireDateMs);
        mailsToAll.add(mail);
    }

    /** The service's mailbox settings, as the setting call answers them. */
    public void setSettings(JsonObject settings) {
        this.settings = settings.deepCopy();
    }

    /** Delivers a mail; characterId is ignored for the ACCOUNT mailbox. Returns its mailId. */
    public String send(long npsn, String mailboxType, String characterId, String title, long sendDateMs, long expireDateMs) {
        String mailId = "mail-" + nextMailId.getAndIncrement();
        JsonObject mail = new JsonObject();
        mail.addProperty("mailId", mailId);
        mail.addProperty("mailboxType", mailboxType);
        JsonObject user = new JsonObject();
        user.addProperty("npsn", Long.toString(npsn));
        user.addProperty("characterId", characterId == null ? "" : characterId);
        mail.add("user", user);
        mail.addProperty("title", title);
        mail.addProperty("sendDateMs", sendDateMs);
        mail.addProperty("expireDateMs", expireDateMs);
        mail.add("items", new JsonArray());
        String key = key(npsn, mailboxType, characterId);
        mailboxes.computeIfAbsent(key, k -> new ArrayList<>()).add(mail);
        unread.add(key);
        return mailId;
    }

    public long enterCount(long npsn) {
        AtomicLong count = enterCounts.get(npsn);
        return count == null ? 0 : count.get();
    }

    private static String key(long npsn, String mailboxType, String characterId) {
        return npsn + "/" + mailboxType + "/" + ("ACCOUNT".equals(mailboxType) || characterId == null ? "" : characterId);
    }

    private JsonObject mails(PlatformServerStandIn.Call call) {
        if (call.header("x-toy-nptoken") == null || call.header("x-toy-nptoken").isEmpty()) {
            return answer(ERROR_NOT_AUTHORIZED, "npToken is missing");
        }
        JsonObject user = call.body.getAsJsonObject("user");
        long npsn = user.get("npsn").getAsLong();
        String characterId = PlatformServerStandIn.string(user, "characterId");
        String mailboxType = PlatformServerStandIn.string(call.body, "mailboxType");
        int pageSize = call.body.has("pageSize") ? call.body.get("pageSize").getAsInt() : DEFAULT_PAGE_SIZE;
        String key = key(npsn, mailboxType, characterId.isEmpty() ? null : characterId);
        if (handedToAll.add(npsn)) {
            for (JsonObject mail : mailsToAll) {
                send(npsn, "ACCOUNT", null, mail.get("title").getAsString(), mail.get("sendDateMs").getAsLong(),
                        mail.get("expireDateMs").getAsLong());
            }
        }

        List<JsonObject> sorted = new ArrayList<>(mailboxes.getOrDefault(key, new ArrayList<>()));
        if ("EXPIRE_DATE".equals(PlatformServerStandIn.string(call.body, "sortType"))) {
            sorted.sort(Comparator.comparingLong(mail -> mail.get("expireDateMs").getAsLong()));
        } else {
            sorted.sort(Comparator.comparingLong((JsonObject mail) -> mail.get("sendDateMs").getAsLong()).reversed());
        }

        int start = 0;
        JsonElement lastKeys = call.body.get("lastKeys");
        if (lastKeys != null && lastKeys.isJsonObject() && lastKeys.getAsJsonObject().has("mailId")) {
            String lastMailId = lastKeys.getAsJsonObject().get("mailId").getAsString();
            for (int i = 0; i < sorted.size(); i++) {
                if (sorted.get(i).get("mailId").getAsString().equals(lastMailId)) {
                    start = i + 1;
                }
            }
        } else {
            unread.remove(key);
        }

        int end = Math.min(sorted.size(), start + pageSize);
        JsonArray page = new JsonArray();
        for (JsonObject mail : sorted.subList(start, end)) {
            page.add(mail);
        }
        JsonObject nextKeys = new JsonObject();
        if (end < sorted.size()) {
            nextKeys.addProperty("mailId", sorted.get(end - 1).get("mailId").getAsString());
        }
        JsonObject answer = answer(0, "");
        answer.add("mails", page);
        answer.add("lastKeys", nextKeys);
        return answer;
    }

    private JsonObject newMessage(PlatformServerStandIn.Call call) {
        if (call.header("x-toy-nptoken") == null || call.header("x-toy-nptoken").isEmpty()) {
            return answer(ERROR_NOT_AUTHORIZED, "npToken is missing");
        }
        long npsn = call.body.get("npsn").getAsLong();
        String characterId = call.body.has("characterId") ? PlatformServerStandIn.string(call.body, "characterId") : null;
        JsonObject answer = answer(0, "");
        for (String mailboxType : new String[]{"ACCOUNT", "CHARACTER", "NOTE"}) {
            answer.addProperty(mailboxType, unread.contains(key(npsn, mailboxType, characterId)));
        }
        return answer;
    }

    private JsonObject enterMail(PlatformServerStandIn.Call call) {
        if (call.header("x-toy-nptoken") == null || call.header("x-toy-nptoken").isEmpty()) {
            return answer(ERROR_NOT_AUTHORIZED, "npToken is missing");
        }
        enterCounts.computeIfAbsent(call.body.get("npsn").getAsLong(), n -> new AtomicLong()).incrementAndGet();
        return answer(0, "");
    }

    private JsonObject setting(PlatformServerStandIn.Call call) {
        if (call.header("x-toy-nptoken") == null || call.header("x-toy-nptoken").isEmpty()) {
            return answer(ERROR_NOT_AUTHORIZED, "npToken is missing");
        }
        JsonObject answer = settings.deepCopy();
        answer.addProperty("errorCode", 0);
        answer.addProperty("errorText", "");
        answer.addProperty("errorDetail", "");
        return answer;
    }

    private static JsonObject answer(int errorCode, String errorText) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", errorCode);
        answer.addProperty("errorText", errorText);
        answer.addProperty("errorDetail", errorText);
        return answer;
    }
}
