package com.kakaogame;

import android.app.Activity;

/**
 * Stand-in for the Kakao game SDK's session (com.kakaogame, not served by any registry here). The
 * session lives in memory: a Kakao login (KGSessionForCustomUI) opens it with the player and a
 * fresh access token, a logout closes it.
 */
public class KGSession {
    private static String accessToken;

    public static void start(Activity activity, KGResultCallback<Void> callback) {
        callback.onResult(KGResult.<Void>success(null));
    }

    public static boolean isLoggedIn() {
        return accessToken != null && KGLocalPlayer.getCurrentPlayer() != null;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    static void open(KGLocalPlayer player, String token) {
        KGLocalPlayer.setCurrentPlayer(player);
        accessToken = token;
    }

    static void close() {
        KGLocalPlayer.setCurrentPlayer(null);
        accessToken = null;
    }
}
