package com.kakaogame;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Kakao game SDK's player (com.kakaogame). The stand-in's players have no
 * friends: the friend list is empty.
 */
public class KGPlayer {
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
        callback.onResult(KGResult.<List<KGPlayer>>success(new ArrayList<KGPlayer>()));
    }
}
