/*
 * Each call answers its callback once, at once, on the calling thread, and the synchronized ones
 * do so while holding the class lock; chats are keyed by world id, a slash and guild id, as in
 * w1/g7.
 */
package com.kakaogame;

import android.app.Activity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Kakao game SDK's guild chats (com.kakaogame, not served by any registry here).
 * Guild chats live in memory, one per game world and guild: the signed-in player who creates one
 * leads it, players join and leave, the leader may delete it or remove a member, and members send
 * messages to it. The agreement screen and the chat tab answer for the signed-in user; without a
 * session every call fails (-401).
 */
public class KGKakaoGuildChat {
    static final int NOT_FOUND = 404;
    static final int FORBIDDEN = 403;
    static final int ALREADY_EXISTS = 409;

    /** One guild chat: its id, its leader's player id, members (player id -> nickname) and messages. */
    public static final class GuildChat {
        public final String guildChatId;
        public final String leaderPlayerId;
        public final Map<String, String> members = new LinkedHashMap<>();
        public final Map<String, String> imageUrls = new HashMap<>();
        public final java.util.List<String> messages = new java.util.ArrayList<>();

        GuildChat(String guildChatId, String leaderPlayerId) {
            this.guildChatId = guildChatId;
            this.leaderPlayerId = leaderPlayerId;
        }
    }

    private static final Map<String, GuildChat> guildChats = new HashMap<>();

    /** The guild chat of a world's guild, or null: what the chat service holds. */
    public static synchronized GuildChat getGuildChat(String worldId, String guildId) {
        return guildChats.get(worldId + "/" + guildId);
    }

    public static void showGuildChatAgreementView(Activity activity, KGResultCallback<Boolean> callback) {
        if (!KGSession.isLoggedIn()) {
            callback.onResult(KGResult.<Boolean>failure(-401, "not logged in"));
            return;
        }
        callback.onResult(KGResult.success(Boolean.TRUE));
    }

    public static void openKakaoTalkChattingTab(Activity activity, KGResultCallback<Void> callback) {
        if (!KGSession.isLoggedIn()) {
            callback.onResult(KGResult.<Void>failure(-401, "not logged in"));
            return;
        }
        callback.onResult(KGResult.<Void>success(null));
    }

    /** Answers the new guild chat's id. */
    public static synchronized void createGuildChat(Activity activity, String guildId, String guildName, String nickname, String worldId,
                                                    String imageUrl, String guildDescription, String guildImageUrl, KGResultCallback<String> callback) {
        if (!KGSession.isLoggedIn()) {
            callback.onResult(KGResult.<String>failure(-401, "not logged in"));
            return;
        }
        if (getGuildChat(worldId, guildId) != null) {
            callback.onResult(KGResult.<String>failure(ALREADY_EXISTS, "the guild has a chat"));
            return;
        }
        // guildName, guildDescription and guildImageUrl are accepted but not kept anywhere.
        String playerId = KGLocalPlayer.getCurrentPlayer().getPlayerId();
        GuildChat chat = new GuildChat(UUID.randomUUID().toString(), playerId);
        chat.members.put(playerId, nickname);
        chat.imageUrls.put(playerId, imageUrl);
        guildChats.put(worldId + "/" + guildId, chat);
        callback.onResult(KGResult.success(chat.guildChatId));
    }

    public static synchronized void joinGuildChat(Activity activity, String guildId, String nickname, String worldId, String imageUrl,
                                                  KGResultCallback<Void> callback) {
        // Joining needs no earlier membership, and a repeat join only replaces the player's
        // nickname and image, so each player id stays one member.
        GuildChat chat = find(guildId, worldId, callback);
        if (chat != null) {
            String playerId = KGLocalPlayer.getCurrentPlayer().getPlayerId();
            chat.members.put(playerId, nickname);
            chat.imageUrls.put(playerId, imageUrl);
            callback.onResult(KGResult.<Void>success(null));
        }
    }

    public static synchronized void leaveGuildChat(Activity activity, String guildId, String worldId, KGResultCallback<Void> callback) {
        GuildChat chat = find(guildId, worldId, callback);
        if (chat != null && member(chat, callback)) {
            // The leader can leave too; leaderPlayerId stays as it was, so that player can still
            // delete the chat or remove members.
            chat.members.remove(KGLocalPlayer.getCurrentPlayer().getPlayerId());
            callback.onResult(KGResult.<Void>success(null));
        }
    }

    public static synchronized void deleteGuildChat(Activity activity, String guildId, String worldId, KGResultCallback<Void> callback) {
        GuildChat chat = find(guildId, worldId, callback);
        if (chat != null && leader(chat, callback)) {
            guildChats.remove(worldId + "/" + guildId);
            callback.onResult(KGResult.<Void>success(null));
        }
    }

    public static synchronized void updateGuildChatProfile(Activity activity, String guildId, String nickname, String worldId, String imageUrl,
                                                           KGResultCallback<Void> callback) {
        GuildChat chat = find(guildId, worldId, callback);
        if (chat != null && member(chat, callback)) {
            String playerId = KGLocalPlayer.getCurrentPlayer().getPlayerId();
            chat.members.put(playerId, nickname);
            chat.imageUrls.put(playerId, imageUrl);
            callback.onResult(KGResult.<Void>success(null));
        }
    }

    public static synchronized void sendGuildChatFeedMessage(Activity activity, String guildId, String feedTemplateJson, String worldId,
                                                             String imageUrl, KGResultCallback<Void> callback) {
        GuildChat chat = find(guildId, worldId, callback);
        if (chat != null && member(chat, callback)) {
            chat.messages.add(feedTemplateJson);
            callback.onResult(KGResult.<Void>success(null));
        }
    }

    public static synchronized void sendGuildChatTemplateMessage(Activity activity, String guildId, String templateId, Map<String, String> templateArgs,
                                                                 String worldId, KGResultCallback<Void> callback) {
        GuildChat chat = find(guildId, worldId, callback);
        if (chat != null && member(chat, callback)) {
            chat.messages.add(templateId + (templateArgs == null ? "" : templateArgs.toString()));
            callback.onResult(KGResult.<Void>success(null));
        }
    }

    /** The leader removes a member, named by the member's player id. */
    public static synchronized void removeGuildChatUser(Activity activity, String playerId, String guildId, String worldId,
                                                        KGResultCallback<Void> callback) {
        GuildChat chat = find(guildId, worldId, callback);
        if (chat != null && leader(chat, callback)) {
            if (chat.members.remove(playerId) == null) {
                callback.onResult(KGResult.<Void>failure(NOT_FOUND, "not a member"));
                return;
            }
            callback.onResult(KGResult.<Void>success(null));
        }
    }

    private static GuildChat find(String guildId, String worldId, KGResultCallback<Void> callback) {
        if (!KGSession.isLoggedIn()) {
            callback.onResult(KGResult.<Void>failure(-401, "not logged in"));
            return null;
        }
        GuildChat chat = getGuildChat(worldId, guildId);
        if (chat == null) {
            // When find returns null it has already answered -401 or NOT_FOUND, so callers go on
            // only with a non-null chat and never answer a second time.
            callback.onResult(KGResult.<Void>failure(NOT_FOUND, "no guild chat"));
        }
        return chat;
    }

    private static boolean member(GuildChat chat, KGResultCallback<Void> callback) {
        if (!chat.members.containsKey(KGLocalPlayer.getCurrentPlayer().getPlayerId())) {
            callback.onResult(KGResult.<Void>failure(FORBIDDEN, "not a member"));
            return false;
        }
        return true;
    }

    private static boolean leader(GuildChat chat, KGResultCallback<Void> callback) {
        if (!chat.leaderPlayerId.equals(KGLocalPlayer.getCurrentPlayer().getPlayerId())) {
            callback.onResult(KGResult.<Void>failure(FORBIDDEN, "not the leader"));
            return false;
        }
        return true;
    }
}
