package com.kakaogame;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Kakao game SDK's player (com.kakaogame). The signed-in player's friends who
 * play the game are those added with {@link #addFriend(String, String)}, as the Kakao friend graph
 * would hold them.
 */
public class KGPlayer {
    private static final List<KGPlayer> friends = new ArrayList<>();
    private final String playerId;
    private final KGKakaoProfile profile;

    KGPlayer(String playerId, String memberKey) {
        this.playerId = playerId;
        this.profile = new KGKakaoProfile(memberKey, "player" + playerId);
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getMemberKey() {
        return profile.getMemberKey();
    }

    public KGIdpProfile getIdpProfile() {
        return profile;
    }

    public static void loadFriendPlayers(KGResultCallback<List<KGPlayer>> callback) {
        if (!KGSession.isLoggedIn()) {
            callback.onResult(KGResult.<List<KGPlayer>>failure(-401, "not logged in"));
            return;
        }
        synchronized (friends) {
            callback.onResult(KGResult.<List<KGPlayer>>success(new ArrayList<>(friends)));
        }
    }

    /** Makes a player of the game, with this id and nickname, a Kakao friend of the user. */
    public static void addFriend(String playerId, String nickname) {
        synchronized (friends) {
            KGPlayer friend = new KGPlayer(playerId, "mk" + playerId);
            friend.profile.nickname = nickname;
            friends.add(friend);
        }
    }
}
